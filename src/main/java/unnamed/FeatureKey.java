/*
 * Key that pairs a ClientKey with a FeatureDescriptor for hash-based lookups. equals compares both
 * parts through ObjectHelper.equal, and hashCode hashes the same two parts, so equal keys give
 * equal hashes. toString lists both parts by name.
 */
package unnamed;

import java.util.Arrays;

public final class FeatureKey  {
    public final ClientKey key;
    public final FeatureDescriptor feature;

    public FeatureKey(ClientKey key, FeatureDescriptor feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FeatureKey)) {
            return false;
        }
        FeatureKey that = (FeatureKey) obj;
        return ObjectHelper.equal(key, that.key) && ObjectHelper.equal(feature, that.feature);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null part as 0, so a key with a null part still hashes.
        return Arrays.hashCode(new Object[] {key, feature});
    }

    @Override
    public String toString() {
        ObjectHelper.ToStringHelper helper = new ObjectHelper.ToStringHelper(this);
        helper.add(key, "key");
        helper.add(feature, "feature");
        return helper.toString();
    }
}
