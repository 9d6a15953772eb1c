/*
 * Immutable pair of a library name and a version that rejects nulls in the constructor and equals
 * any LibraryVersion with the same two strings.
 */
package unnamed;

public final class LibraryVersionValue extends LibraryVersion {

    public final String libraryName;

    public final String version;

    public LibraryVersionValue(String libraryName, String version) {
        // Both fields are non-null after construction, which lets equals, hashCode and toString
        // call methods on them without checks.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any LibraryVersion, not only this class, so the other side is read through its
        // getters.
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) obj;
        if (!this.libraryName.equals(libraryVersion.getLibraryName()) || !this.version.equals(libraryVersion.getVersion())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // XORs the name hash with 1000003, multiplies by 1000003, then XORs in the version hash;
        // equal pairs always get equal hashes.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        String name = this.libraryName;
        String versionText = this.version;
        // The initial capacity is only a hint; StringBuilder grows if the text turns out longer.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 46 + String.valueOf(versionText).length());
        sb.append("LibraryVersion{libraryName=");
        sb.append(name);
        sb.append(", version=");
        sb.append(versionText);
        sb.append("}");
        return sb.toString();
    }
}
