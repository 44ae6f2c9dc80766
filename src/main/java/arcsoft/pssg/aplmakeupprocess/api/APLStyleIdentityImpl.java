package arcsoft.pssg.aplmakeupprocess.api;

/**
 * The engine's own style identity: a style key (a path in the assets or under the cache
 * directory) and the kind of style it names. Hot styles are text style data, test styles JSON.
 */
public class APLStyleIdentityImpl implements APLMakeupAppProvide.APLStyleIdentity {

    public enum HotStyleClassifyType {
        HotStyleClassifyType_Original,
        HotStyleClassifyType_HotStyle,
        HotStyleClassifyType_TestJson,
    }

    public HotStyleClassifyType m_classifyType;
    public String m_key;
    private boolean m_bInSDCard;

    public APLStyleIdentityImpl(HotStyleClassifyType classifyType, String key, boolean isInSDCard) {
        m_classifyType = classifyType;
        m_key = key;
        m_bInSDCard = isInSDCard;
    }

    /**
     * True when the key names a file under the cache directory rather than an asset.
     */
    public boolean isInSDCard() {
        return m_bInSDCard;
    }

    @Override
    public boolean isOriginalStyleIdentity() {
        return m_classifyType == HotStyleClassifyType.HotStyleClassifyType_Original;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof APLStyleIdentityImpl)) {
            return false;
        }
        APLStyleIdentityImpl other = (APLStyleIdentityImpl) obj;
        return m_classifyType == other.m_classifyType && m_bInSDCard == other.m_bInSDCard
                && (m_key == null ? other.m_key == null : m_key.equals(other.m_key));
    }

    @Override
    public int hashCode() {
        int hash = m_classifyType != null ? m_classifyType.hashCode() : 0;
        return 31 * hash + (m_key != null ? m_key.hashCode() : 0);
    }
}
