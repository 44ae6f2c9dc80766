/*
 * Holds process-wide makeup settings in one lazily built singleton. The static block loads the
 * native libraries when the class initializes, and sharedInstance builds the instance with default
 * template, color, intensity and converter configs. The app then assigns resContentProvider
 * (directly or through setApplicationContext) and originalStyleIdentity, and only after that does
 * makeupFactory hand out its single shared APLMakeupFactory. The calc methods map intensities
 * between UI values and real engine values using fixed blend ratios, with results clamped to
 * 0..100.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.content.Context;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.style.APLMakeupDefaultIntensityConfigDefault;
import arcsoft.pssg.aplmakeupprocess.style.APLMakeupStyleParamConverterDefault;
import arcsoft.pssg.aplmakeupprocess.style.APLMakeupTemplateColorConfigDefault;
import arcsoft.pssg.aplmakeupprocess.style.APLMakeupTemplateIdentityConfigDefault;

public class APLMakeupConfig
{
	/**
	 * Runs once, when the class is first initialized, loading the libraries in this order; a
	 * failure in any of them is caught and printed, so the class still loads but the libraries
	 * after the failing one stay unloaded.
	 */
	static
	{
		try
		{
			System.loadLibrary("c++_shared");
			System.loadLibrary("arcsoft_pichair");
			RawImage.loadRelatedSoLib();
			System.loadLibrary("mpbase");
			System.loadLibrary("ArcSoftSpotlight");
			System.loadLibrary("arcsoft_flawless_face");
			System.loadLibrary("aplmakeupengine");
			System.loadLibrary("aplmakeupprocess");
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
    /**
     * Has no body of its own; calling a static method forces class initialization, so this runs
     * the library-loading block if it has not run yet.
     */
    public static void loadRelatedSoLib()
    {
        return;
    }

    // 计算出修饰程度合适的风格整体强度
    // 注意:intensity可能为负数,即减弱包括不属于风格所加装饰在内的修饰
    public static int calcIntensityByStyleIntensity(int nStyleIntensity, int intensity)
    {
    	// Reads the default through the singleton, so this static method builds the instance on
    	// first use; a default of zero makes the integer division below throw ArithmeticException.
    	int defaultIntensity = sharedInstance().defaultIntensityConfig.getDefaultIntensityByItemType(APLMakeupItemType.APLMakeupItemType_StyleIntensity);
        // Multiplies before dividing in int math, truncating toward zero, then bounds the result
        // to -100..100; with a default of 50, intensity -60 and style intensity 100 give -6000/50
        // = -120, which becomes -100.
        int resIntensity = Math.max(intensity * nStyleIntensity / defaultIntensity, -100);
        return Math.min(resIntensity, 100);
    }
    //-----------------------------------------------------------------------------------------------------

    /**
    根据UI磨皮强度和基准磨皮强度计算出风格所对应的实际磨皮强度
    @return 风格所对应的实际磨皮强度
    */
    public int calcRealDeblemishByUI(int nUIDeblemishAmount, int nBaseDeblemishAmount)
    {
        double uiValue = nUIDeblemishAmount;
        double baseValue = nBaseDeblemishAmount;
        // Adds to the UI value 0.2 of the base times the remaining headroom (100 - ui), then adds
        // 0.5 so the int cast rounds non-negative values; UI 50 with base 50 gives 50 +
        // 50*0.2*50/100 = 55, then 55.5, cast to 55.
        double retValue = nUIDeblemishAmount + baseValue * 0.2 * (100.0 - uiValue) / 100 + 0.5;
        return clamp((int)retValue, 0, 100);
    }

    /**
    根据实际磨皮强度和基准磨皮强度计算出UI磨皮强度
    @return UI磨皮强度
    */
    public int calcUIDeblemishByReal(int nRealDeblemishAmount, int nBaseDeblemishAmount)
    {
        double realValue = nRealDeblemishAmount;
        double baseValue = nBaseDeblemishAmount;
        // Solves real = ui*(1 - 0.002*base) + 0.2*base for ui, inverting calcRealDeblemishByUI;
        // real 55 with base 50 gives 45/0.9 = 50, then 50.5, cast to 50, which round-trips the
        // example above.
        double retValue = (realValue - 0.2 * baseValue) / (1 - baseValue * 0.002) + 0.5;
        return clamp((int)retValue, 0, 100);
    }
    //-----------------------------------------------------------------------------------------------------

    /**
    根据UI美肤强度和基准美肤强度计算出风格所对应的实际美肤强度
    @return 风格所对应的实际美肤强度
    */
    public int calcRealSkinSoftByUISoft(int nUISoftAmount, int nBaseSoftAmount)
    {
        // Same shape as the deblemish mapping but with m_softRatio (0.4) instead of 0.2, partly in
        // float; UI 50 with base 50 gives 50*0.4*50/100 = 10, so 60.5 becomes 60.
        return clamp((int)(nBaseSoftAmount * m_softRatio * (100 - nUISoftAmount) / 100.0f + nUISoftAmount + 0.5), 0, 100);
    }

    /**
    根据实际美肤强度和基准美肤强度计算出UI美肤强度
    @return UI美肤强度
    */
    public int calcUISoftByRealSkinSoft(int nRealSkinSoftAmount, int nBaseSoftAmount)
    {
        // Inverse of calcRealSkinSoftByUISoft: real 60 with base 50 gives (60 - 20)/(1 - 0.2) =
        // 50, then 50.5, cast to 50.
        return clamp((int)((nRealSkinSoftAmount - nBaseSoftAmount * m_softRatio) / (1.0 - nBaseSoftAmount * m_softRatio * 0.01) + 0.5), 0, 100);
    }
    //-----------------------------------------------------------------------------------------------------
    public int calcStyleIntensityByFeatures(MakeupItemDictionary inFeatures)
    {
    	// Stops at the first listed item type with a non-null entry. SkinWhiten, SkinSoften and
    	// ColorEyeline_Upper are not checked, so they never count. A null inFeatures throws
    	// NullPointerException on the first get.
    	boolean bHasFashionItem = inFeatures.get(APLMakeupItemType.APLMakeupItemType_DeBlemish) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_DePouch) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Foundation) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Blush) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_FaceSmile) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_TeethWhiten) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Lipstick) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Gloss) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Eyeshadow) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Glitter) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Eyelash) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Eyeline) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Eyebrow) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_IrisColor) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_EyeBrighten) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_EyeBig) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_ColorEyeline_Lower) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_FaceSlender) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_CheekUp) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_NoseHigh) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_LipTattoo) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_LipMatte) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Contour) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_EyeshadowLower) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_GlitterLower) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_EyeshadowUpper) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_GlitterUpper) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Satin) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_ColorGlitter_Upper) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_ColorGlitter_Lower) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_LipGlitter) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_ColorLipstick) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_LipstickUnion) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_GlitterUpLow) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_EyeShadowUpLow) != null ||
    							  inFeatures.get(APLMakeupItemType.APLMakeupItemType_Reflection) != null;
    	
    	// A match returns the configured default style intensity; -1 marks the case where none of
    	// the listed items is present.
    	if(bHasFashionItem)
    		return defaultIntensityConfig.getDefaultIntensityByItemType(APLMakeupItemType.APLMakeupItemType_StyleIntensity);
    	
    	return -1;
    }
    //-----------------------------------------------------------------------------------------------------
    
    private int clamp(int nVal,int nMin,int nMax)
    {
        // Callers in this class always pass 0 and 100 as bounds, so 105 becomes 100 and -3 becomes
        // 0.
        int nRet = nVal;
    	if(nVal > nMax)
        	nRet = 100;
        else if(nVal < nMin)
            nRet = nMin;
        return nRet;
    }
	//-----------------------------------------------------------------------------------------------------
	public APLMakeupAppProvide.APLMakeupTemplateIdentityConfig templateIdentityConfig;
	/**
	 * This field and originalStyleIdentity stay null after init and must be set before the first
	 * makeupFactory call. APLMakeupFactory reads this field through the singleton. No field here
	 * is guarded by a lock.
	 */
	public APLMakeupAppProvide.APLResContentProvider resContentProvider;
	public APLMakeupAppProvide.APLMakeupTemplateColorConfig templateColorConfig;
	public APLMakeupAppProvide.APLMakeupDefaultIntensityConfig defaultIntensityConfig;
	public APLMakeupAppProvide.APLStyleIdentity originalStyleIdentity;
	public APLMakeupAppProvide.APLMakeupStyleParamCompatibleConverter styleParamCompatibleConverter;

	public APLMakeupAppProvide.APLMakeupDecideValidFaceConfig decideValidFaceConfig;
	//-----------------------------------------------------------------------------------------------------
	public boolean isOutputAssertMsg()
	{
	    return m_bAssertMsgOutput;
	}
	//-----------------------------------------------------------------------------------------------------
	public void setOutputAssertMsg(boolean bOutput)
	{
		m_bAssertMsgOutput = bOutput;
	}
	//-----------------------------------------------------------------------------------------------------
	public synchronized APLMakeupFactory makeupFactory()
	{
		// Synchronized, so concurrent first calls create only one factory; once it exists, the
		// required fields are no longer checked.
		if (m_makeupFactory == null)
		{
			do{
				// The do-while body runs once, either throwing or creating the factory; nothing is
				// cached on failure, so a later call made after the fields are assigned succeeds.
				if(resContentProvider == null || originalStyleIdentity == null)
				{
					String str = "resContentProvider and originalStyleIdentity must be assigned!";
					throw new IllegalStateException(str);
				}
				m_makeupFactory = new APLMakeupFactory();
				break;
			}while (true);
		}
		return m_makeupFactory;
	}
	//-----------------------------------------------------------------------------------------------------
	public void setApplicationContext(Context appContext)
	{
		mAppContext = appContext;
		// Builds a new ResProvider on each call, replacing whatever resContentProvider held,
		// including one the app assigned directly.
		resContentProvider = new ResProvider(mAppContext);
	}
	//-----------------------------------------------------------------------------------------------------
	public static APLMakeupConfig sharedInstance()
	{
		// 单例写法
		if(s_instance == null)
		{
			// Double-checked locking: the volatile s_instance is written only after init
			// completes, so a thread that sees it non-null also sees the default configs.
			synchronized(APLMakeupConfig.class)
			{
				if(s_instance == null)
				{
					APLMakeupConfig instance = new APLMakeupConfig();
					instance.init();
					s_instance = instance;
				}
			}
		}
		return s_instance;
	}
	//-----------------------------------------------------------------------------------------------------
	private void init()
	{
		templateIdentityConfig = new APLMakeupTemplateIdentityConfigDefault();
		templateColorConfig = new APLMakeupTemplateColorConfigDefault();
		defaultIntensityConfig = new APLMakeupDefaultIntensityConfigDefault();
		styleParamCompatibleConverter = new APLMakeupStyleParamConverterDefault();

		decideValidFaceConfig = null;
		m_bAssertMsgOutput = false;
	}
	//-----------------------------------------------------------------------------------------------------
	private APLMakeupConfig()
	{
	}
	//-----------------------------------------------------------------------------------------------------
	private static volatile APLMakeupConfig s_instance;
	private Context mAppContext;
	private APLMakeupFactory m_makeupFactory;
	private boolean m_bAssertMsgOutput;
	
    /**
     * Ratio used by the skin-soften mappings; the deblemish mappings use a literal 0.2 instead.
     */
    private static final float m_softRatio = 0.4f;
}
