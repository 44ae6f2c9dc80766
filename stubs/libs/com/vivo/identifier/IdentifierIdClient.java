/*
 * Stand-in for IdentifierIdClient of the vivo OAID SDK (com.vivo.identifier), which no package
 * registry reached here serves. It has only the members app.util.AppUtils.queryOaid calls; the
 * member names follow the roles the app's code gives them. There is no vendor identifier
 * service on this JVM, so getInstance gives null and no id is ever queried.
 */
package com.vivo.identifier;

import android.content.Context;

public class IdentifierIdClient {
    /** Lock the query waits on. */
    public static final Object sLock = new Object();
    /** Application context the observer is registered with. */
    public static Context sContext;
    /** Observer of the OAID content URI, registered once. */
    public static IdentifierIdObserver sOAIDObserver;
    /** The OAID read last, or null. */
    public static String sOAID;
    /** The client instance, or null. */
    public static IdentifierIdClient sInstance;

    /** Gives the client, or null where the identifier service is unsupported (always, here). */
    public static IdentifierIdClient getInstance(Context context) {
        return null;
    }

    /** Asks the identifier service for the id of the given type. */
    public void queryId(int type, String packageName) {
    }

    /** Records the outcome of a query of the given type. */
    public static void updateQueryResult(int type, String id) {
    }
}
