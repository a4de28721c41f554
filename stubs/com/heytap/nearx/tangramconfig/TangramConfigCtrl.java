// Stand-in for the cloud config SDK's controller (outside SDK, not in the tree). It carries the product's settings,
// attaches the host policy, holds the rows of each config it has been given and answers config source interfaces
// (create) with proxies whose methods query those rows through the entity adapters. The config server is not
// rebuilt and no config is fetched here, so a query answers the rows held (none unless the app ships them).
package com.heytap.nearx.tangramconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.common.HttpDnsLogger;
import com.heytap.common.LogLevel;
import com.heytap.nearx.tangramconfig.anotation.Config;
import com.heytap.nearx.tangramconfig.anotation.FieldIndex;
import com.heytap.nearx.tangramconfig.api.AreaHost;
import com.heytap.nearx.tangramconfig.api.ConfigParser;
import com.heytap.nearx.tangramconfig.api.EntityAdapter;
import com.heytap.nearx.tangramconfig.api.EntityConverter;
import com.heytap.nearx.tangramconfig.api.EntityProvider;
import com.heytap.nearx.tangramconfig.api.IHardcodeSources;
import com.heytap.nearx.tangramconfig.bean.ConfigTrace;
import com.heytap.nearx.tangramconfig.bean.CoreEntity;
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams;
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo;
import com.heytap.nearx.tangramconfig.impl.EntitiesAdapterImpl;
import com.heytap.nearx.tangramconfig.impl.EntityDBProvider;
import com.heytap.nearx.tangramconfig.impl.EntityFileProvider;
import com.heytap.nearx.tangramconfig.impl.EntityPluginFileProvider;
import com.heytap.nearx.tangramconfig.impl.InnerConfigUpdateListener;
import com.heytap.nearx.tangramconfig.impl.QueryExecutor;
import com.heytap.nearx.tangramconfig.observable.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.heytap.nearx.tangramconfig.api.IConfigStateListener;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class TangramConfigCtrl {
    public static final int CONFIG_TYPE_DATABASE = 1;
    public static final int CONFIG_TYPE_FILE = 2;
    public static final int CONFIG_TYPE_PLUGIN_FILE = 3;

    private static final String PREFS = "tangram_config_";
    private static final String KEY_REGION = "region_code";

    private final Context context;
    private final String productId;
    private final Env env;
    private final ApkBuildInfo buildInfo;
    private final HttpDnsLogger logger;
    private final AreaHost areaHost;
    private final String processName;
    private final List<Function2<EntityQueryParams, Context, Unit>> annotationParsers = new CopyOnWriteArrayList<>();
    private final List<EntityAdapter.Factory> adapterFactories = new CopyOnWriteArrayList<>();
    private final List<IHardcodeSources> hardcodeSources = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> configTypes = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> entities = new ConcurrentHashMap<>();
    private volatile int productVersion;
    private final InnerConfigUpdateListener innerConfigUpdateListener;

    private TangramConfigCtrl(Builder builder, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.productId = builder.productId;
        this.env = builder.env;
        this.buildInfo = builder.buildInfo;
        this.logger = new HttpDnsLogger(builder.logLevel);
        this.innerConfigUpdateListener = new InnerConfigUpdateListener(logger);
        this.areaHost = builder.areaHost;
        this.processName = builder.processName != null ? builder.processName : this.context.getPackageName();
        adapterFactories.add(EntitiesAdapterImpl.FACTORY);
        if (builder.configParser != null) {
            for (Class<?> service : builder.defaultConfigs) {
                Pair<String, Integer> info = builder.configParser.configInfo(service);
                configTypes.put(info.getFirst(), info.getSecond());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /** Hears the outcome of the product's config updates. */
    public InnerConfigUpdateListener getInnerConfigUpdateListener() {
        return innerConfigUpdateListener;
    }

    /** Takes the configs the cloud control kit holds for the product; no kit is on this device, so it is handed none. */
    public void syncKitConfigs(List<?> kitConfigs) {
        logger.info("TangramConfigCtrl", "kit configs of " + productId + ": " + kitConfigs.size());
    }

    /** The step trace of the config's last fetch; none, as no config is fetched here. */
    public ConfigTrace trace(String configId) {
        return null;
    }

    public HttpDnsLogger getLogger() {
        return logger;
    }

    public String getProductId() {
        return productId;
    }

    public String getProcessName() {
        return processName;
    }

    /** Whether a network change starts an update check of a product that has configs; the product turns it on, none does here. */
    public boolean getNetworkChangeUpdateSwitch() {
        return false;
    }

    /** Hears the network changes the SDK sees; they go to the log. */
    public IConfigStateListener configStateListener() {
        return netType -> logger.info("TangramConfigCtrl", "network of " + productId + " is now " + netType);
    }

    public boolean debuggable() {
        return env.isDebug();
    }

    /** The SDK's own networking switch; nothing here turns it off. */
    public boolean isNetworkAvailable() {
        return true;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS + productId, Context.MODE_PRIVATE);
    }

    /** The region asked for in config requests: the one stored, else the build's. */
    public String regionCode() {
        return prefs().getString(KEY_REGION, buildInfo.getRegion());
    }

    public void updateRegionCode(String regionCode) {
        prefs().edit().putString(KEY_REGION, regionCode).apply();
    }

    public void registerAnnotationParser(Function2<EntityQueryParams, Context, Unit> parser) {
        annotationParsers.add(parser);
    }

    public void appendEntityAdapter(int index, EntityAdapter.Factory factory) {
        adapterFactories.add(Math.min(index, adapterFactories.size()), factory);
    }

    public void appendHardcodeSource(IHardcodeSources source) {
        hardcodeSources.add(source);
    }

    /**
     * Asks for updates of the product's configs. The config server is not rebuilt: with no update address the
     * request is refused, and otherwise the address (the host the setting names) gets no config answer here, so
     * nothing is updated and the answer is false.
     */
    public boolean checkUpdate(boolean fromNetworkChange) {
        String url = areaHost != null ? areaHost.getConfigUpdateUrl() : "";
        logger.info("TangramConfigCtrl", "check update of " + productId + (fromNetworkChange ? " on network change" : "")
                + (url == null || url.isEmpty() ? ": no update address" : ": no config server at the update address"));
        return false;
    }

    public boolean checkUpdate() {
        return checkUpdate(false);
    }

    /** A server answer named a newer version of the product's configs: an update check follows. */
    public void notifyProductUpdated(int newVersion) {
        if (newVersion > productVersion) {
            productVersion = newVersion;
            checkUpdate(false);
        }
    }

    /** The product and the version of its configs that this controller holds. */
    public Pair<String, Integer> productVersion() {
        return new Pair<>(productId, productVersion);
    }

    /** A statistics event of the SDK; no statistics server is reached, so it goes to the log. */
    public void recordCustomEvent(Context context, String category, String eventId, Map<String, String> values) {
        logger.debug("TangramConfigCtrl", "event " + category + "/" + eventId + " " + values);
    }

    /** The rows (or config files) held for a config; empty until a config arrives. */
    public List<Object> storedEntities(String configCode) {
        List<Object> rows = entities.get(configCode);
        return rows != null ? rows : Collections.emptyList();
    }

    public int getConfigsCodeType(String configCode) {
        Integer type = configTypes.get(configCode);
        return type != null ? type : CONFIG_TYPE_DATABASE;
    }

    public EntityProvider<?> newEntityProvider(String configCode, int configType) {
        switch (configType) {
            case CONFIG_TYPE_FILE:
                return new EntityFileProvider(this, configCode);
            case CONFIG_TYPE_PLUGIN_FILE:
                return new EntityPluginFileProvider(this, configCode);
            default:
                return new EntityDBProvider<>(this, configCode);
        }
    }

    /**
     * Converts a stored row into the entity class, each text or int field annotated with FieldIndex taking the row's
     * value there.
     */
    @SuppressWarnings("unchecked")
    public <T> EntityConverter<T, Object> entityConverter(Class<T> rowClass, Type entityType) {
        if (rowClass != CoreEntity.class || !(entityType instanceof Class) || entityType == CoreEntity.class) {
            return null;
        }
        Class<?> entityClass = (Class<?>) entityType;
        return (EntityConverter<T, Object>) new EntityConverter<CoreEntity, Object>() {
            @Override
            public Object convert(CoreEntity row) {
                try {
                    Object entity = entityClass.getDeclaredConstructor().newInstance();
                    for (Field field : entityClass.getDeclaredFields()) {
                        FieldIndex index = field.getAnnotation(FieldIndex.class);
                        if (index == null) {
                            continue;
                        }
                        field.setAccessible(true);
                        String value = row.getValues().get(index.index());
                        if (field.getType() == String.class) {
                            field.set(entity, value != null ? value : "");
                        } else if (field.getType() == int.class && value != null && !value.isEmpty()) {
                            field.setInt(entity, Integer.parseInt(value.trim()));
                        }
                    }
                    return entity;
                } catch (ReflectiveOperationException e) {
                    logger.warn("EntityConverter", "cannot make " + entityClass.getName() + ": " + e);
                    return null;
                }
            }
        };
    }

    /** The entity type a config source method answers: the element of a List, the argument of an Observable. */
    public static Type entityTypeOf(Type returnType) {
        Type type = returnType;
        while (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            if (raw != Observable.class && !List.class.isAssignableFrom(raw)) {
                break;
            }
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return type;
    }

    /** create for a config source whose code its @Config annotation gives, kept as database rows. */
    public <T> T create(Class<T> service) {
        return create(service, null, CONFIG_TYPE_DATABASE);
    }

    /** An implementation of a config source interface whose methods query the config's rows (or files, by type). */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service, String configCode, int configType) {
        if (configCode == null || configCode.isEmpty()) {
            Config config = service.getAnnotation(Config.class);
            configCode = config != null ? config.configCode() : service.getName();
        }
        final String code = configCode;
        configTypes.put(code, configType);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return service.getName() + "[" + code + "]";
                }
            }
            return query(code, method);
        });
    }

    private Object query(String configCode, Method method) {
        Type returnType = method.getGenericReturnType();
        Type entityType = entityTypeOf(returnType);
        Class<?> entityClass = entityType instanceof Class ? (Class<?>) entityType : Object.class;
        EntityQueryParams params = new EntityQueryParams(configCode, entityClass, null,
                new ConcurrentHashMap<>(Collections.singletonMap("config_code", configCode)), new java.util.HashMap<>(),
                new java.util.HashMap<>());
        for (Function2<EntityQueryParams, Context, Unit> parser : annotationParsers) {
            parser.invoke(params, context);
        }
        for (EntityAdapter.Factory factory : new ArrayList<>(adapterFactories)) {
            EntityAdapter<?, ?> adapter = factory.get(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                QueryExecutor<?> executor = QueryExecutor.Companion.newQuery(this, configCode, adapter.isAsync());
                return adapter.adapt(executor, params);
            }
        }
        throw new IllegalArgumentException("no entity adapter for " + returnType);
    }

    public static class Builder {
        private String productId = "";
        private Env env = Env.RELEASE;
        private ApkBuildInfo buildInfo = new ApkBuildInfo();
        private LogLevel logLevel = LogLevel.LEVEL_WARNING;
        private AreaHost areaHost;
        private String processName;
        private ConfigParser configParser;
        private final List<Class<?>> defaultConfigs = new ArrayList<>();

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder apiEnv(Env env) {
            this.env = env;
            return this;
        }

        public Builder setBuildInfo(ApkBuildInfo buildInfo) {
            this.buildInfo = buildInfo;
            return this;
        }

        public Builder logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder areaHost(AreaHost areaHost) {
            this.areaHost = areaHost;
            return this;
        }

        public Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        /** The config sources the product reads, named by the parser. */
        public Builder defaultConfigs(ConfigParser parser, Class<?>... services) {
            this.configParser = parser;
            Collections.addAll(defaultConfigs, services);
            return this;
        }

        public TangramConfigCtrl build(Context context) {
            TangramConfigCtrl ctrl = new TangramConfigCtrl(this, context);
            if (areaHost != null) {
                areaHost.onAttach(ctrl);
            }
            return ctrl;
        }
    }
}
