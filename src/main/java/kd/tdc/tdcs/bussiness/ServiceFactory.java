package kd.tdc.tdcs.bussiness;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the services of this app: one instance per service class, made on first use.
 */
public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, k -> {
            try {
                return k.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
