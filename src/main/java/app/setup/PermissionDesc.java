package app.setup;


import kotlin.jvm.internal.Intrinsics;

public final class PermissionDesc {
    public final String name;
    public final String description;

    public PermissionDesc(String str, String str2) {
        this.name = str;
        this.description = str2;
    }

    /**
     * Equal only when both name and description match. Intrinsics.areEqual treats two nulls as
     * equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionDesc)) {
            return false;
        }
        PermissionDesc permissionDesc = (PermissionDesc) obj;
        if (!Intrinsics.areEqual(this.name, permissionDesc.name) || !Intrinsics.areEqual(this.description, permissionDesc.description)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: name hash times 31 plus description hash. For example, hashes 1
        // and 2 give 33.
        return this.description.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("PermissionDesc(name=");
        builder.append(this.name);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(')');
        return builder.toString();
    }
}
