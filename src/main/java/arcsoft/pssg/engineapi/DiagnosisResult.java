/*
 * Plain holder for one face diagnosis: age, gender, quality, colour, wrinkle, pouch and smoothness
 * scores, and five spot values. copyFrom overwrites every field from another instance, and reset
 * returns every field to its default.
 */
package arcsoft.pssg.engineapi;

public class DiagnosisResult {
    /**
     * @brief fs_detection_item_num 是 fs_spot_item 扩展使用的宏，是绝对 斑块 痤疮 痘印 也即是斑块阵列的数量
     * */
    private static  final int DR_ABS_FACE_SPOT_AREAS_NUM = 5;

    /* basic infomation */
	// 预测年龄
	public int m_nAge;

	// 预测性别
	public int m_nGender;
    // 脸部质量，用于反馈是否有残缺
	public int m_nQuality;
	// 脸部肤色
	public int m_nColor;

    /* details infomation */
	// 细纹
	public int  m_pWrinkle;
	// 眼袋, 脸部微突的肌肉积液
	public int  m_pPouch;
	// 光泽度
	public int  m_pSmooth;
	// 脸部各种斑块
	public int m_spotArray[] = new int[DR_ABS_FACE_SPOT_AREAS_NUM];

	/**
	 * The spot values are copied element by element into this object's own array, so the two
	 * arrays never become shared. The source array needs at least five entries.
	 */
	public void copyFrom(final DiagnosisResult inputData) {
		this.m_nAge = inputData.m_nAge;
		this.m_nGender = inputData.m_nGender;
		this.m_nQuality = inputData.m_nQuality;
		this.m_nColor = inputData.m_nColor;
		this.m_pWrinkle = inputData.m_pWrinkle;
		this.m_pPouch = inputData.m_pPouch;
		this.m_pSmooth = inputData.m_pSmooth;

		this.m_spotArray[0] = inputData.m_spotArray[0];
		this.m_spotArray[1] = inputData.m_spotArray[1];
		this.m_spotArray[2] = inputData.m_spotArray[2];
		this.m_spotArray[3] = inputData.m_spotArray[3];
		this.m_spotArray[4] = inputData.m_spotArray[4];
	}

	public void reset() {
		m_nAge = 0;
		// Gender resets to -1, while every other field resets to 0.
		m_nGender = -1;
		m_nQuality = 0;
		m_nColor = 0;
		m_spotArray[4] = m_spotArray[3] = m_spotArray[2] = m_spotArray[1] = m_spotArray[0] = 0;
		m_pWrinkle = 0;
		m_pPouch = 0;
		m_pSmooth = 0;
	}
}
