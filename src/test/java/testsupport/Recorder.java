package testsupport;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** A provider a game would hand in: it notes each call with its arguments and answers plain values. */
public final class Recorder {

    private Recorder() {
    }

    public static <T> T of(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            Class<?> result = method.getReturnType();
            return result == String.class ? method.getName() : result == int.class ? 1 : result == boolean.class ? true : null;
        }));
    }
}
