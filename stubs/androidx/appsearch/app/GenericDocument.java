// Stand-in for androidx.appsearch.app.GenericDocument (the library is not served): a schema-typed document of named property arrays, converted to and from document classes by their generated factories.
package androidx.appsearch.app;

import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenericDocument {
    private static final String FACTORY_PREFIX = "$$__AppSearch__";

    private final String namespace;
    private final String id;
    private final String schemaType;
    private final Map<String, Object> properties;

    GenericDocument(String namespace, String id, String schemaType, Map<String, Object> properties) {
        this.namespace = namespace;
        this.id = id;
        this.schemaType = schemaType;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getId() {
        return id;
    }

    public String getSchemaType() {
        return schemaType;
    }

    /**
     * A property stored with another type makes these casting getters throw ClassCastException,
     * where AppSearch's getters give null or the default value.
     */
    public String[] getPropertyStringArray(String name) {
        return (String[]) properties.get(name);
    }

    public long[] getPropertyLongArray(String name) {
        return (long[]) properties.get(name);
    }

    public double[] getPropertyDoubleArray(String name) {
        return (double[]) properties.get(name);
    }

    public boolean[] getPropertyBooleanArray(String name) {
        return (boolean[]) properties.get(name);
    }

    public byte[][] getPropertyBytesArray(String name) {
        return (byte[][]) properties.get(name);
    }

    public GenericDocument[] getPropertyDocumentArray(String name) {
        return (GenericDocument[]) properties.get(name);
    }

    public long getPropertyLong(String name) {
        long[] values = getPropertyLongArray(name);
        return values == null || values.length == 0 ? 0L : values[0];
    }

    public double getPropertyDouble(String name) {
        double[] values = getPropertyDoubleArray(name);
        return values == null || values.length == 0 ? 0.0 : values[0];
    }

    public boolean getPropertyBoolean(String name) {
        boolean[] values = getPropertyBooleanArray(name);
        return values != null && values.length != 0 && values[0];
    }

    public GenericDocument getPropertyDocument(String name) {
        GenericDocument[] values = getPropertyDocumentArray(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    /** Converts a document class instance with the factory generated beside its class. */
    @SuppressWarnings("unchecked")
    public static GenericDocument fromDocumentClass(Object document) {
        DocumentClassFactory<Object> factory = (DocumentClassFactory<Object>) factoryFor(document.getClass());
        try {
            return factory.toGenericDocument(document);
        } catch (AppSearchException e) {
            // The checked AppSearchException is wrapped in IllegalArgumentException here, while
            // AppSearch's fromDocumentClass declares and throws it.
            throw new IllegalArgumentException(e);
        }
    }

    public <T> T toDocumentClass(Class<T> documentClass) {
        return toDocumentClass(documentClass, DocumentClassMappingContext.EMPTY);
    }

    public <T> T toDocumentClass(Class<T> documentClass, DocumentClassMappingContext mappingContext) {
        try {
            return factoryFor(documentClass).fromGenericDocument(this, mappingContext);
        } catch (AppSearchException e) {
            // As in fromDocumentClass, AppSearch throws the AppSearchException itself instead of
            // this wrapper.
            throw new IllegalArgumentException(e);
        }
    }

    /** The factory of a document class: the class named $$__AppSearch__ plus its name, in its package. */
    @SuppressWarnings("unchecked")
    public static <T> DocumentClassFactory<T> factoryFor(Class<T> documentClass) {
        String name = documentClass.getName();
        int dot = name.lastIndexOf('.');
        String factoryName = name.substring(0, dot + 1) + FACTORY_PREFIX + name.substring(dot + 1).replace("$", "$$__");
        try {
            return (DocumentClassFactory<T>) Class.forName(factoryName, true, documentClass.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A class with no factory gives IllegalArgumentException here, where AppSearch reports
            // it as AppSearchException.
            throw new IllegalArgumentException("No document class factory for " + name, e);
        }
    }

    public static class Builder<BuilderType> {
        private final String namespace;
        private final String id;
        private final String schemaType;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String namespace, String id, String schemaType) {
            this.namespace = namespace;
            this.id = id;
            this.schemaType = schemaType;
        }

        public Builder<BuilderType> setPropertyString(String name, String... values) {
            // No value is checked for null here, unlike AppSearch's builder, which rejects a null
            // element with IllegalArgumentException.
            properties.put(name, values.clone());
            return this;
        }

        public Builder<BuilderType> setPropertyLong(String name, long... values) {
            properties.put(name, values.clone());
            return this;
        }

        public Builder<BuilderType> setPropertyDouble(String name, double... values) {
            properties.put(name, values.clone());
            return this;
        }

        public Builder<BuilderType> setPropertyBoolean(String name, boolean... values) {
            properties.put(name, values.clone());
            return this;
        }

        public Builder<BuilderType> setPropertyBytes(String name, byte[]... values) {
            properties.put(name, values.clone());
            return this;
        }

        public Builder<BuilderType> setPropertyDocument(String name, GenericDocument... values) {
            properties.put(name, values.clone());
            return this;
        }

        public GenericDocument build() {
            return new GenericDocument(namespace, id, schemaType, properties);
        }
    }
}
