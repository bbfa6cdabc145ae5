/*
 * Part of the backend's stand-in (see StandInServer): the named handlers that data.json's
 * routes can use, beside sign-in's (Auth). Each area of the app adds its own class here.
 */
package standin;

class Handlers {

    static void register(StandInServer server) {
    }
}
