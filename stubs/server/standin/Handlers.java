/*
 * Part of the backend's stand-in (see StandInServer): the named handlers that data.json's
 * routes can use, beside sign-in's (Auth). An area of the app that needs one adds a class
 * standin.<Area>Handlers (the area's name in data.json, first letter upper case) with a static
 * register(StandInServer) that puts its handlers into server.handlers.
 */
package standin;

import java.lang.reflect.Method;

class Handlers {

    static void register(StandInServer server, Iterable<String> areas) throws Exception {
        for (String area : areas) {
            String name = "standin." + Character.toUpperCase(area.charAt(0)) + area.substring(1) + "Handlers";
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Method register = cls.getDeclaredMethod("register", StandInServer.class);
            register.setAccessible(true);
            register.invoke(null, server);
        }
    }
}
