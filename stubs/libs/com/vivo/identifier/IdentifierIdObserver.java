/*
 * Stand-in for IdentifierIdObserver of the vivo OAID SDK (com.vivo.identifier), which no package
 * registry reached here serves. It has only the constructor app.util.AppUtils.queryOaid calls.
 */
package com.vivo.identifier;

import android.database.ContentObserver;

public class IdentifierIdObserver extends ContentObserver {
    public final IdentifierIdClient client;
    public final int type;
    public final String packageName;

    public IdentifierIdObserver(IdentifierIdClient client, int type, String packageName) {
        super(null);
        this.client = client;
        this.type = type;
        this.packageName = packageName;
    }
}
