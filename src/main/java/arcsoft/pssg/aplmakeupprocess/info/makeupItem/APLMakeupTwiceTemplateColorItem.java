/*
 * Describes a two-sided colour makeup item, with an upper side and a lower side, each with its own
 * template identity, enabled flag and colour. The upper side uses the inherited colour parameters
 * and the lower side keeps its own. Instances are only built through createWith, and each edit
 * goes through a clone method that passes the adjusted values back into createWith, so an existing
 * item is never mutated. A side counts as having a real template only when its identity differs
 * from that side's "empty" template identity, and the normal-colour and validity checks build on
 * that test.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

// 双贴图彩妆
public class APLMakeupTwiceTemplateColorItem extends APLMakeupColorItem {
	/**
	 * Lower-side colour; createWith always assigns a freshly built instance, so it is non-null on
	 * any item returned from there.
	 */
	private APLMakeupColorParamItemImpl m_lowerColorParamItem;
	/**
	 * Identity that marks the lower side as having no template; isNormalTemplate(false) compares
	 * against it.
	 */
	private String m_lowerEmptyTemplateIdentity;
	private boolean m_lowerEnabled;
	private String m_lowerTemplateIdentity;
	/**
	 * Upper-side counterpart of the empty identity, carried unchanged through every clone.
	 */
	private String m_upperEmptyTemplateIdentity;
	private boolean m_upperEnabled;
	private String m_upperTemplateIdentity;

	private APLMakeupTwiceTemplateColorItem() {
	}

	public static APLMakeupTwiceTemplateColorItem createWith(APLMakeupItemType itemType, boolean upperEnabled, boolean lowerEnabled,
			String tag, String upperTemplateIdentity, String lowerTemplateIdentity,
			APLMakeupColorParamItemImpl colorParamItem, String upperEmptyTemplateIdentity,
			String lowerEmptyTemplateIdentity, int lowerColorValue, int lowerColorIntensity) {
		// At least one side must name a template, and both empty identities are required because
		// isNormalTemplate compares against them.
		DebugAssert.debug_NSParameterAssert((null != upperTemplateIdentity) || (null != lowerTemplateIdentity));
		DebugAssert.debug_NSParameterAssert(colorParamItem != null);
		DebugAssert.debug_NSParameterAssert(upperEmptyTemplateIdentity != null);
		DebugAssert.debug_NSParameterAssert(lowerEmptyTemplateIdentity != null);
		APLMakeupTwiceTemplateColorItem item = new APLMakeupTwiceTemplateColorItem();
		// The inherited enabled flag is the OR of both sides, so the item is enabled when either
		// side is; for example, upper=false and lower=true gives enabled=true.
		item.initWith(itemType, (upperEnabled || lowerEnabled), tag, colorParamItem);
		item.m_upperEnabled = upperEnabled;
		item.m_lowerEnabled = lowerEnabled;
		item.m_upperTemplateIdentity = upperTemplateIdentity;
		item.m_lowerTemplateIdentity = lowerTemplateIdentity;

		item.m_upperEmptyTemplateIdentity = upperEmptyTemplateIdentity;
		item.m_lowerEmptyTemplateIdentity = lowerEmptyTemplateIdentity;

		// The lower colour is rebuilt from the plain value and intensity rather than taking a
		// shared object, so clones never alias another item's lower colour.
		item.m_lowerColorParamItem = new APLMakeupColorParamItemImpl();
		item.m_lowerColorParamItem.initWithColorValue(lowerColorValue, lowerColorIntensity);

		return item;
	}

	/**
	 * Resets the chosen side to its empty template and forces that side enabled, while the other
	 * side keeps its template and flag. For example, with upperTemplate=true the upper identity
	 * becomes m_upperEmptyTemplateIdentity and upperEnabled becomes true. The tag is passed as
	 * null here, unlike cloneWithColorParamItem, which keeps extraTag().
	 */
	public APLMakeupTwiceTemplateColorItem cloneWithClearTemplate(boolean upperTemplate) {
		boolean finalUpperEna = upperTemplate ? true : this.m_upperEnabled;
		boolean finalLowerEna = !upperTemplate ? true : this.m_lowerEnabled;
		String finalUpperTemplateIdentity = upperTemplate ? this.m_upperEmptyTemplateIdentity : this.m_upperTemplateIdentity;
		String finalLowerTemplateIdentity = !upperTemplate ? this.m_lowerEmptyTemplateIdentity : this.m_lowerTemplateIdentity;
		return createWith(itemType(), finalUpperEna, finalLowerEna, null, finalUpperTemplateIdentity,
				finalLowerTemplateIdentity, this.m_colorParamItem, this.m_upperEmptyTemplateIdentity,
				this.m_lowerEmptyTemplateIdentity, this.m_lowerColorParamItem.getColorValue(),
				this.m_lowerColorParamItem.getIntensity());
	}

	public APLMakeupTwiceTemplateColorItem cloneWithColorParamItem(APLMakeupColorParamItemImpl colorParamItem,
			boolean isUpperColor) {
		// Only the two colour inputs differ between the branches; the empty identities are copied
		// the same way on both paths.
		APLMakeupColorParamItemImpl finalUpperColorParamItem;
		String finalUpperEmptyTemplateIdentity;
		String finalLowerEmptyTemplateIdentity;
		int finalLowerColorValue;
		int finalLowerColorIntensity;
		if (isUpperColor) {
			finalUpperColorParamItem = colorParamItem;
			finalUpperEmptyTemplateIdentity = this.m_upperEmptyTemplateIdentity;
			finalLowerEmptyTemplateIdentity = this.m_lowerEmptyTemplateIdentity;
			finalLowerColorValue = this.m_lowerColorParamItem.getColorValue();
			finalLowerColorIntensity = this.m_lowerColorParamItem.getIntensity();
		} else {
			// Replacing the lower colour keeps the current upper parameters; only the value and
			// intensity of the given item are taken for the lower side.
			finalUpperColorParamItem = this.colorParamItem();
			finalUpperEmptyTemplateIdentity = this.m_upperEmptyTemplateIdentity;
			finalLowerEmptyTemplateIdentity = this.m_lowerEmptyTemplateIdentity;
			finalLowerColorValue = colorParamItem.getColorValue();
			finalLowerColorIntensity = colorParamItem.getIntensity();
		}
		return createWith(itemType(), this.m_upperEnabled, this.m_lowerEnabled, extraTag(), this.m_upperTemplateIdentity,
				this.m_lowerTemplateIdentity, finalUpperColorParamItem, finalUpperEmptyTemplateIdentity,
				finalLowerEmptyTemplateIdentity, finalLowerColorValue, finalLowerColorIntensity);
	}

	public APLMakeupColorParamItemImpl colorParamItem(boolean isUpperColor) {
		if (isUpperColor) {
			return this.m_colorParamItem;
		}
		return this.m_lowerColorParamItem;
	}

	/**
	 * Besides the base fields, equality covers both template identities, both side flags and the lower color.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equal = true;
		if (this == obj) {
			return equal;
		}
		equal = false;
		if (obj != null) {
			if (obj instanceof APLMakeupTwiceTemplateColorItem) {
				APLMakeupTwiceTemplateColorItem localValue = (APLMakeupTwiceTemplateColorItem) obj;
				equal = super.equals(localValue);
				if (equal) {
					equal = APLMakeupItem.whetherSameObject(this.m_upperTemplateIdentity,
							localValue.m_upperTemplateIdentity);
				}
				if (equal) {
					equal = APLMakeupItem.whetherSameObject(this.m_lowerTemplateIdentity,
							localValue.m_lowerTemplateIdentity);
				}
				if (equal) {
					equal = APLMakeupItem.whetherSameObject(this.m_lowerColorParamItem, localValue.m_lowerColorParamItem);
				}
				if (equal) {
					equal = (this.m_upperEnabled == localValue.m_upperEnabled)
							&& (this.m_lowerEnabled == localValue.m_lowerEnabled);
				}
			}
		}
		return equal;
	}

	public String getLowerTemplateIdentity() {
		return this.m_lowerTemplateIdentity;
	}

	public String getTemplateIdentity(boolean isUpperColor) {
		if (isUpperColor) {
			return this.m_upperTemplateIdentity;
		}
		return this.m_lowerTemplateIdentity;
	}

	public String getUpperTemplateIdentity() {
		return this.m_upperTemplateIdentity;
	}

	public boolean isEnabled(boolean isUpperColor) {
		return isUpperColor ? this.m_upperEnabled : this.m_lowerEnabled;
	}

	@Override
	public boolean isNormalColor() {
		// Requires at least one side with a real template and that the inherited colour check
		// passes; the lower colour is not consulted here.
		return ((isNormalTemplate(true)) || (isNormalTemplate(false)))
				&& (super.isNormalColor());
	}

	public boolean isNormalTemplate(boolean isUpperColor) {
		if (isUpperColor) {
			return !APLMakeupItem.whetherSameObject(this.m_upperTemplateIdentity, this.m_upperEmptyTemplateIdentity);
		}
		return !APLMakeupItem.whetherSameObject(this.m_lowerTemplateIdentity, this.m_lowerEmptyTemplateIdentity);
	}

	@Override
	public boolean isValidParam() {
		// Valid when some side has a real template and either the upper (inherited) or the lower
		// colour parameters are valid; the side with the template need not be the side with valid
		// colour.
		return (isNormalTemplate(true) || isNormalTemplate(false))
				&& ((super.isValidParam()) || (this.m_lowerColorParamItem.isValidParam()));
	}
}
