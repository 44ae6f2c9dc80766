/*
 * Turns makeup styles into item dictionaries and keeps a bounded, recency-ordered cache of them in
 * a lazily built singleton. parseStyle checks the cache first. On a miss it loads raw style data
 * from the configured content provider, parses it, lets the optional compatibility converter split
 * items, and caches the result only when asked to save. A list of identities tracks use order so
 * the oldest entries can be dropped beyond 20. Neither collection is synchronized, and parseStyle
 * asserts it is called on the main thread.
 */
package arcsoft.pssg.aplmakeupprocess.style;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

import java.util.ArrayList;
import java.util.HashMap;

public class APLStyleParamItemMgr {

//////////////// singleton
    private static volatile APLStyleParamItemMgr s_instance = null;
    private APLStyleParamItemMgr(){}
    /**
     * The collections are created here rather than in the constructor so sharedInstance can finish
     * building the object before publishing it.
     */
    private void init()
    {
        m_dictStyleParamItems = new HashMap<>();
        m_styleUseFrequency = new ArrayList<>();
    }
    public static APLStyleParamItemMgr sharedInstance()
    {
        if (s_instance == null) {
            synchronized (APLStyleParamItemMgr.class) {
                if (s_instance == null) {
                    // Double-checked locking: the instance is fully initialised before it is
                    // written to the volatile field, so no thread can see it with null
                    // collections.
                    APLStyleParamItemMgr instance = new APLStyleParamItemMgr();
                    instance.init();
                    s_instance = instance;
                }
            }
        }
        return s_instance;
    }

    private HashMap<APLMakeupAppProvide.APLStyleIdentity, MakeupItemDictionary> m_dictStyleParamItems;
    private ArrayList<APLMakeupAppProvide.APLStyleIdentity> m_styleUseFrequency;
    // keeps the most recently used styles last; at most 20 parsed styles stay cached
    private void assignStyleOrder(APLMakeupAppProvide.APLStyleIdentity identity)
    {
        if (m_styleUseFrequency.contains(identity))
        {
            // Moves an identity that is already known to the end of the list, marking it as most
            // recently used.
            m_styleUseFrequency.remove(identity);
            m_styleUseFrequency.add(identity);
        } else {
            m_styleUseFrequency.add(identity);
            int curstylecount = m_styleUseFrequency.size();
            // Example: adding the 21st identity makes the size 21, so one pass removes index 0,
            // the least recently used entry, and drops its parsed dictionary from the map.
            while (curstylecount > 20)
            {
                APLMakeupAppProvide.APLStyleIdentity tmptoremove = m_styleUseFrequency.remove(0);
                if (tmptoremove != null)
                {
                    m_dictStyleParamItems.remove(tmptoremove);
                }

                --curstylecount;
            }

        }
    }
    private void splitMakeupItemForStyle(APLMakeupAppProvide.APLStyleIdentity _identity, MakeupItemDictionary _itemdict)
    {
        APLMakeupAppProvide.APLMakeupStyleParamCompatibleConverter callbackCompatible = APLMakeupConfig.sharedInstance().styleParamCompatibleConverter;
        if (callbackCompatible != null) {
            APLMakeupStyleParamConverterDefault.separationForStyle2MakeupItems(callbackCompatible.getSplitMakeupItemCallback(), _identity, _itemdict);
        }
    }

    public MakeupItemDictionary parseStyle(APLMakeupAppProvide.APLStyleIdentity identity, boolean isSaveStyle)
    {
        DebugAssert.debug_MainThreadCall_Assert();
        MakeupItemDictionary _styledict = m_dictStyleParamItems.get(identity);
        // On a cache miss the style is loaded and parsed; with isSaveStyle false the parsed result
        // is returned but is neither cached nor put into the order list.
        if (_styledict == null)
        {
            APLMakeupAppProvide.APLStyleParamDataFormat outdataformat = new APLMakeupAppProvide.APLStyleParamDataFormat(0);
            byte[] styleparamdata = APLMakeupConfig.sharedInstance().resContentProvider.loadStyleParamData(identity, outdataformat);

            if (styleparamdata != null)
            {

                _styledict = APLStyleParam2MakeupItems.parseStyleWith(styleparamdata, outdataformat);
                splitMakeupItemForStyle(identity, _styledict);
                if (_styledict != null && isSaveStyle) {
                    m_dictStyleParamItems.put(identity, _styledict);
                }
            }
        }

        // This also runs on cache hits, so a saved lookup refreshes the style's position, while an
        // unsaved lookup of a cached style leaves the order unchanged.
        if (_styledict != null && isSaveStyle)
            assignStyleOrder(identity);

        return _styledict;
    }

    public APLMakeupItem getMakeupItemOfOriginalStyleBy(APLMakeupItemType itemtype)
    {
        // Asserts the type is not hair. Other types are read from the original style, which is
        // parsed with saving on so that it stays cached.
        DebugAssert.debug_NSParameterAssert(itemtype != APLMakeupItemType.APLMakeupItemType_Hair);
        MakeupItemDictionary styledict = parseStyle(APLMakeupConfig.sharedInstance().originalStyleIdentity, true);
        if (styledict != null) {
            return (APLMakeupItem) styledict.get(itemtype);
        } else {
            return null;
        }
    }

}
