// Stand-in for androidx.appsearch's @Document annotations (the library is not served): marks a class and its fields as an AppSearch document.
package androidx.appsearch.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Document {
    String name() default "";

    @Retention(RetentionPolicy.RUNTIME)
    @interface Namespace {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Id {
    }

    /**
     * Takes only required here, whereas the library's StringProperty also takes name, indexingType
     * and tokenizerType.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface StringProperty {
        boolean required() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface LongProperty {
        boolean required() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface DoubleProperty {
        boolean required() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface BooleanProperty {
        boolean required() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface BytesProperty {
        boolean required() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface DocumentProperty {
        boolean required() default false;
    }
}
