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
            Class<?> returnType = method.getReturnType();
            return returnType == String.class ? method.getName() : returnType == int.class ? 1 : returnType == boolean.class ? true : null;
        }));
    }
}
