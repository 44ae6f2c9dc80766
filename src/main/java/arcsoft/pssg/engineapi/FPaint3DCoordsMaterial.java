/*
 * Java peer of a native material object. The constructor stores the name and calls objAlloc, which
 * owns the handle kept in m_nativeClsObjPtr. recycle, which finalization also runs, drops the
 * image and name and calls objFree only while that handle is non-zero.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

public class FPaint3DCoordsMaterial {
	private	long m_nativeClsObjPtr;
	private RawImage	m_mtlRTData ;
	private	String		m_mtlName;

	private native void objAlloc();
	private native void objFree();
	public  native void cleanVertex();
	public  native void asCubeTex(boolean isCube); //Cube Texture
	public FPaint3DCoordsMaterial( String mtName )
	{
		m_mtlName = mtName;
		m_mtlRTData = null;
		objAlloc();
	}

	// Override the finalize() method to free resources
	@Override
	public void finalize() throws Throwable {
		recycle();
		super.finalize();
	}

	public long getNativeObjPtr() {
		return m_nativeClsObjPtr;
	}
	public void recycle()
	{
		m_mtlRTData = null;
		m_mtlName = null;
		if( m_nativeClsObjPtr != 0 )
		{
			objFree();
		}
	}

	public void setMtlImgData( RawImage img_data ) {
		this.m_mtlRTData = img_data;
	}

	public String getMtlName() {
		return m_mtlName;
	}

	public RawImage getMtlRawData() {
		return m_mtlRTData;
	}
}
