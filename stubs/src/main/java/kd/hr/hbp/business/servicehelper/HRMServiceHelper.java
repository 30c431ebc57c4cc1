// Stand-in for the HR base platform: calls to other apps' services, dispatched to their stand-ins in kd.bos.stub.apps.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.stub.apps.PortraitService;
import kd.bos.stub.apps.TalpService;

public class HRMServiceHelper {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("talp.ITALPService", new TalpService());
        SERVICES.put("portrait.IPortraitService", new PortraitService());
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object target = SERVICES.get(app + "." + service);
        if (target == null) {
            throw new IllegalArgumentException("no service " + cloud + "/" + app + "/" + service);
        }
        try {
            Method found = Arrays.stream(target.getClass().getMethods())
                    .filter(m -> m.getName().equals(method) && m.getParameterCount() == args.length).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no method " + service + "." + method));
            return found.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
