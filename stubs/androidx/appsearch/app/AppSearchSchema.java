// Stand-in for androidx.appsearch.app.AppSearchSchema (the library is not served): a schema type and its property configurations.
package androidx.appsearch.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppSearchSchema {
    private final String schemaType;
    private final List<PropertyConfig> properties;

    private AppSearchSchema(String schemaType, List<PropertyConfig> properties) {
        this.schemaType = schemaType;
        this.properties = Collections.unmodifiableList(properties);
    }

    public String getSchemaType() {
        return schemaType;
    }

    public List<PropertyConfig> getProperties() {
        return properties;
    }

    /** Orders property configurations by name. */
    public static int b(PropertyConfig first, PropertyConfig second) {
        return first.getName().compareTo(second.getName());
    }

    public static final class Builder {
        private final String schemaType;
        private final List<PropertyConfig> properties = new ArrayList<>();

        public Builder(String schemaType) {
            this.schemaType = schemaType;
        }

        /**
         * The library's addProperty throws IllegalSchemaException when a property name is added
         * twice, but this stub keeps both entries.
         */
        public Builder addProperty(PropertyConfig config) {
            properties.add(config);
            return this;
        }

        public AppSearchSchema build() {
            return new AppSearchSchema(schemaType, new ArrayList<>(properties));
        }
    }

    public abstract static class PropertyConfig {
        public static final int CARDINALITY_REPEATED = 1;
        public static final int CARDINALITY_OPTIONAL = 2;
        public static final int CARDINALITY_REQUIRED = 3;

        private final String name;
        private final int cardinality;

        PropertyConfig(String name, int cardinality) {
            this.name = name;
            this.cardinality = cardinality;
        }

        public String getName() {
            return name;
        }

        public int getCardinality() {
            return cardinality;
        }
    }

    public static final class StringPropertyConfig extends PropertyConfig {
        /**
         * Only the NONE values are declared, whereas the library also has exact-terms and prefix
         * indexing, a plain tokenizer and a qualified-id joinable type.
         */
        public static final int INDEXING_TYPE_NONE = 0;
        public static final int TOKENIZER_TYPE_NONE = 0;
        public static final int JOINABLE_VALUE_TYPE_NONE = 0;

        private final int indexingType;
        private final int tokenizerType;
        private final int joinableValueType;

        StringPropertyConfig(Builder builder) {
            super(builder.name, builder.cardinality);
            indexingType = builder.indexingType;
            tokenizerType = builder.tokenizerType;
            joinableValueType = builder.joinableValueType;
        }

        public int getIndexingType() {
            return indexingType;
        }

        public int getTokenizerType() {
            return tokenizerType;
        }

        public int getJoinableValueType() {
            return joinableValueType;
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;
            private int indexingType = INDEXING_TYPE_NONE;
            private int tokenizerType = TOKENIZER_TYPE_NONE;
            private int joinableValueType = JOINABLE_VALUE_TYPE_NONE;

            public Builder(String name) {
                this.name = name;
            }

            /**
             * Any int is stored here, whereas the library's setter throws IllegalArgumentException
             * for a value outside CARDINALITY_REPEATED to CARDINALITY_REQUIRED.
             */
            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public Builder setIndexingType(int indexingType) {
                this.indexingType = indexingType;
                return this;
            }

            public Builder setTokenizerType(int tokenizerType) {
                this.tokenizerType = tokenizerType;
                return this;
            }

            public Builder setJoinableValueType(int joinableValueType) {
                this.joinableValueType = joinableValueType;
                return this;
            }

            /**
             * Builds without checks, whereas the library's build throws IllegalStateException when
             * an indexing type is set together with TOKENIZER_TYPE_NONE.
             */
            public StringPropertyConfig build() {
                return new StringPropertyConfig(this);
            }
        }
    }

    public static final class LongPropertyConfig extends PropertyConfig {
        /**
         * Only NONE is declared, whereas the library also has INDEXING_TYPE_RANGE.
         */
        public static final int INDEXING_TYPE_NONE = 0;

        private final int indexingType;

        LongPropertyConfig(String name, int cardinality, int indexingType) {
            super(name, cardinality);
            this.indexingType = indexingType;
        }

        public int getIndexingType() {
            return indexingType;
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;
            private int indexingType = INDEXING_TYPE_NONE;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public Builder setIndexingType(int indexingType) {
                this.indexingType = indexingType;
                return this;
            }

            public LongPropertyConfig build() {
                return new LongPropertyConfig(name, cardinality, indexingType);
            }
        }
    }

    public static final class DoublePropertyConfig extends PropertyConfig {
        DoublePropertyConfig(String name, int cardinality) {
            super(name, cardinality);
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public DoublePropertyConfig build() {
                return new DoublePropertyConfig(name, cardinality);
            }
        }
    }

    public static final class BooleanPropertyConfig extends PropertyConfig {
        BooleanPropertyConfig(String name, int cardinality) {
            super(name, cardinality);
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public BooleanPropertyConfig build() {
                return new BooleanPropertyConfig(name, cardinality);
            }
        }
    }

    public static final class BytesPropertyConfig extends PropertyConfig {
        BytesPropertyConfig(String name, int cardinality) {
            super(name, cardinality);
        }

        public static final class Builder {
            private final String name;
            private int cardinality = CARDINALITY_OPTIONAL;

            public Builder(String name) {
                this.name = name;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public BytesPropertyConfig build() {
                return new BytesPropertyConfig(name, cardinality);
            }
        }
    }

    public static final class DocumentPropertyConfig extends PropertyConfig {
        private final String schemaType;
        private final boolean shouldIndexNestedProperties;

        DocumentPropertyConfig(String name, int cardinality, String schemaType, boolean shouldIndexNestedProperties) {
            super(name, cardinality);
            this.schemaType = schemaType;
            this.shouldIndexNestedProperties = shouldIndexNestedProperties;
        }

        public String getSchemaType() {
            return schemaType;
        }

        public boolean shouldIndexNestedProperties() {
            return shouldIndexNestedProperties;
        }

        public static final class Builder {
            private final String name;
            private final String schemaType;
            private int cardinality = CARDINALITY_OPTIONAL;
            private boolean shouldIndexNestedProperties;

            public Builder(String name, String schemaType) {
                this.name = name;
                this.schemaType = schemaType;
            }

            public Builder setCardinality(int cardinality) {
                this.cardinality = cardinality;
                return this;
            }

            public Builder setShouldIndexNestedProperties(boolean value) {
                this.shouldIndexNestedProperties = value;
                return this;
            }

            public DocumentPropertyConfig build() {
                return new DocumentPropertyConfig(name, cardinality, schemaType, shouldIndexNestedProperties);
            }
        }
    }
}
