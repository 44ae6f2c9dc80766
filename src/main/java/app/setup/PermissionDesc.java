/*
 * Immutable value pairing a permission name with its description. Equality, hashing and text form
 * are all based on both fields.
 */
package app.setup;


import kotlin.jvm.internal.Intrinsics;

public final class PermissionDesc {
    public final String name;
    public final String description;

    public PermissionDesc(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionDesc)) {
            return false;
        }
        PermissionDesc permissionDesc = (PermissionDesc) other;
        // Uses a null-safe comparison: two instances with null names and equal descriptions are
        // equal.
        if (!Intrinsics.areEqual(this.name, permissionDesc.name) || !Intrinsics.areEqual(this.description, permissionDesc.description)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash times 31 with the description hash. For name "a" (97) and
        // description "b" (98) the result is 97*31+98 = 3105. Both fields must be non-null here.
        return this.description.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        // Produces text such as PermissionDesc(name=camera, description=Take photos).
        StringBuilder builder = new StringBuilder("PermissionDesc(name=");
        builder.append(this.name);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(')');
        return builder.toString();
    }
}
