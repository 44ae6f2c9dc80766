/*
 * Identifies a makeup style by a kind number and a key. The key is either a path or, for in-memory
 * style bytes, the MD5 hex digest of those bytes. equals and hashCode use only kind and key, so
 * two byte arrays with the same content give equal identities.
 */
package app.velbelix;

import android.text.TextUtils;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;

import java.util.Arrays;

import okio.ByteString;

public class MakeupStyleIdentity implements APLMakeupAppProvide.APLStyleIdentity {
    public String key;
    public int kind;
    public byte[] data;

    @Override
    public int hashCode() {
        // A null key hashes to 0 whatever the kind; equals treats two null keys as equal only when
        // the kinds also match.
        if (key == null) {
            return 0;
        }
        return (kind * 31) + key.hashCode();
    }

    public MakeupStyleIdentity(int kind, String key) {
        this.kind = kind;
        this.key = key;
    }
    public MakeupStyleIdentity(int kind, byte[] data) {
        // The digest is taken over a copy of the bytes, but the original array is what gets stored
        // in data.
        this.key = ByteString.Companion.of(Arrays.copyOf(data, data.length)).md5().hex();
        this.kind = kind;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MakeupStyleIdentity)) {
            return false;
        }
        MakeupStyleIdentity another = (MakeupStyleIdentity)obj;
        if (kind != another.kind) {
            return false;
        }
        if (key != null) {
            return TextUtils.equals(key, another.key);
        } else {
            if (another.key == null)
                return true;
            return false;
        }
    }

    @Override
    public boolean isOriginalStyleIdentity() {
        // Requires kind 1 and one of two fixed keys.
        return kind == 1 &&
                    (key.equals("Style/-1/-1.txt") || key.equals("mirror/styles/original/original.txt"));
    }
}
