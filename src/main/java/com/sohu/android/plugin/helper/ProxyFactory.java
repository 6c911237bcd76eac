/*
 * Builds dynamic proxies that present an interface over any target object, routing each interface
 * method by reflection. An unannotated method goes to the target's public method with the same
 * name and parameters, and methods annotated with ProxyField or ProxyFieldSetter read or write
 * fields instead. newProxy wraps the target in a ProxyInvocationHandler, which takes a
 * ProxyClassHandler for the target's class from a static cache. That handler resolves each
 * interface Method into an Invoker once and keeps the result, including a failed resolution, for
 * every later call.
 */
package com.sohu.android.plugin.helper;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyFactory {
    /**
     * Keyed by the target's runtime class, so all proxies over targets of one class share resolved
     * invokers.
     */
    private static Map<Class, ProxyClassHandler> proxyCache = new HashMap<Class, ProxyClassHandler>();

    public static Map getProxyCache() {
        return proxyCache;
    }

    public static class ProxyInvocationHandler implements InvocationHandler {
        private ProxyClassHandler classHandler;
        private Object target;

        public ProxyInvocationHandler(Object target) {
            this.target = target;
            // target must be non-null here; newProxy returns early on null before building a
            // handler.
            this.classHandler = proxyCache.get(target.getClass());
            if (classHandler == null) {
                classHandler = new ProxyClassHandler(target.getClass());
                proxyCache.put(target.getClass(), classHandler);
            }

        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            ProxyClassHandler.Invoker invoker = classHandler.getInvoker(method);
            if (invoker != null) {
                return invoker.invoke(target, args);
            } else {
                // A method that failed to resolve quietly returns null; for a primitive return
                // type the Proxy machinery then throws NullPointerException.
                return null;
            }
        }
    }

    public static class ProxyClassHandler {

        private Class proxiedClass;
        private Map<Method, InvokerHolder> methodCache = new HashMap<Method, InvokerHolder>();

        public ProxyClassHandler(Class cls) {
            this.proxiedClass = cls;
        }

        public interface Invoker {
            Object invoke(Object proxy, Object[] args) throws Throwable;
        }

        /**
         * Resolution order is ProxyField, then ProxyFieldSetter, then a matching method. If the
         * lookup fails, the error is logged and an empty holder is cached, so later calls get null
         * without retrying.
         */
        public Invoker getInvoker(final Method method) {
            InvokerHolder holder = methodCache.get(method);
            if (holder == null) {
                holder = new InvokerHolder();
                try {
                    ProxyField annoField = method.getAnnotation(ProxyField.class);
                    if (annoField != null) {
                        holder.invoker = new FieldAccessor(annoField);
                    } else {
                        ProxyFieldSetter annoFieldSetter = method.getAnnotation(ProxyFieldSetter.class);
                        if (annoFieldSetter != null) {
                            holder.invoker = new FieldSetter(annoFieldSetter);
                        } else {
                            holder.invoker = new MethodInvoker(method);
                        }
                    }
                } catch (Exception e) {
                    Log.e("STeamer", "Current  of '" + method.getName());
                }

                methodCache.put(method, holder);
            }
            return holder.invoker;
        }

        public class MethodInvoker implements Invoker {
            public Method method;

            public MethodInvoker(final Method method) throws NoSuchMethodException {
                // getMethod finds only public methods, inherited ones included, matched on name
                // and parameter types; the return type is not compared.
                this.method = getProxiedClass().getMethod(method.getName(), method.getParameterTypes());
            }

            @Override
            public Object invoke(Object proxy, Object[] args) throws Throwable {
                // Exceptions thrown by the target come wrapped in InvocationTargetException.
                return method.invoke(proxy, args);
            }
        }

        public class FieldAccessor implements Invoker {
            private Class ownerClass;
            private Field field;

            /**
             * The owner is the explicit ownerClass unless it is void, else the class loaded from
             * className. If neither is a supertype of the proxied class, the proxied class itself
             * is used. getDeclaredField looks only at that one class, so a field declared in a
             * superclass Base is found only with Base as owner.
             */
            public FieldAccessor(ProxyField annoField) throws NoSuchFieldException, ClassNotFoundException {
                ownerClass = annoField.ownerClass();
                if (ownerClass == void.class) {
                    ownerClass = null;
                }
                if (ownerClass == null) {
                    String name = annoField.className();
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            ownerClass = Class.forName(name);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (ownerClass == null || !ownerClass.isAssignableFrom(getProxiedClass())) {
                    ownerClass = getProxiedClass();
                }
                field = ownerClass.getDeclaredField(annoField.fieldName());
                field.setAccessible(true);
            }

            @Override
            public Object invoke(Object proxy, Object[] args) throws Throwable {
                // Arguments are ignored; a primitive field value comes back boxed.
                return field.get(proxy);
            }
        }

        public class FieldSetter implements Invoker {
            private Field[] fields;

            /**
             * Collects the named field from every listed owner that is a strict supertype of the
             * proxied class, plus the proxied class's own field. Owners that fail are skipped, so
             * fields of the same name shadowed at several levels are all set together.
             */
            public FieldSetter(ProxyFieldSetter annoFieldSetter) throws NoSuchFieldException, ClassNotFoundException {
                Class[] ownerClasses = annoFieldSetter.ownerClasses();
                String[] ownerNames = annoFieldSetter.classNames();
                String fieldName = annoFieldSetter.fieldName();
                int classCount = ownerClasses == null ? 0 : ownerClasses.length
                        , nameCount = ownerNames == null ? 0 : ownerNames.length
                        , i = 0;
                // The extra slot is for the proxied class's own field.
                List<Field> fieldList = new ArrayList<Field>(classCount + nameCount + 1);
                for (; i < classCount; i++) {
                    try {
                        Class ownerCls = ownerClasses[i];
                        if (ownerCls != getProxiedClass() && ownerCls.isAssignableFrom(getProxiedClass())) {
                            Field f = ownerCls.getDeclaredField(fieldName);
                            f.setAccessible(true);
                            fieldList.add(f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (i = 0; i < nameCount; i++) {
                    try {
                        Class ownerCls = Class.forName(ownerNames[i]);
                        if (ownerCls != getProxiedClass() && ownerCls.isAssignableFrom(getProxiedClass())) {
                            Field f = ownerCls.getDeclaredField(fieldName);
                            f.setAccessible(true);
                            fieldList.add(f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Field f = getProxiedClass().getDeclaredField(fieldName);
                    f.setAccessible(true);
                    fieldList.add(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fields = fieldList.toArray(new Field[fieldList.size()]);
            }

            @Override
            public Object invoke(Object proxy, Object[] args) throws Throwable {
                // Only the first argument is used, and the same value is written to every
                // collected field; the setter returns null.
                final Object param0 = args[0];
                for (Field f : fields) {
                    f.set(proxy, param0);
                }
                return null;
            }
        }

        public class InvokerHolder {
            public Invoker invoker;

            private InvokerHolder() {
            }
        }

        public Class getProxiedClass() {
            return proxiedClass;
        }
    }

    public static <T> T newProxy(Class<T> proxyInterface, Object target) {
        if (target == null) {
            // A null target gives a null proxy rather than one that fails on each call; the
            // interface's class loader defines the proxy class.
            return null;
        }
        return (T) Proxy.newProxyInstance(proxyInterface.getClassLoader(),
                new Class[]{proxyInterface},
                new ProxyInvocationHandler(target));
    }
}
