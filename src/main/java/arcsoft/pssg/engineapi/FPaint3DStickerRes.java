/*
 * Loads a 3D sticker model from a pair of MTL and OBJ asset paths. createWith builds the object
 * and calls initMtlObjRes. That has copyFile2Cache copy both files into an AplFSStickerRes cache
 * folder, then passes the resulting OBJ path to native createResFromFile. A static set, used only
 * under the class lock, remembers which OBJ assets were already copied so later loads reuse the
 * cached file. Materials collected via pushCoordsMtlJObj are recycled together in recycle.
 */
package arcsoft.pssg.engineapi;

import android.content.res.AssetManager;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.cache.APLDiskDataCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class FPaint3DStickerRes {
	private String mSrcAssetMtlFile;
	private String mSrcAssetObjFile;

	/**
	 * Shared by all instances and created on first use. Its keys are the original asset OBJ paths,
	 * not cache paths.
	 */
	private static HashSet<String> m_stLoadedModel = null;
	private String mModelTemplateUIdStr;

	private ArrayList<FPaint3DCoordsMaterial> m_CoordsMtlList;
	
	private FPaint3DStickerRes(String MtlFile, String ObjFile )
	{
	    mSrcAssetMtlFile = MtlFile;
	    mSrcAssetObjFile = ObjFile;
	    
		mModelTemplateUIdStr = "";
	}

	/**
	 * Each material's native object is recycled before the list is emptied.
	 */
	private void clearCoordsMtlObjs()
	{
		if( m_CoordsMtlList != null )
		{
			Iterator<FPaint3DCoordsMaterial> it = m_CoordsMtlList.iterator();
			while( it.hasNext() )
			{
				FPaint3DCoordsMaterial tmObj = it.next();
				tmObj.recycle();
			}
			m_CoordsMtlList.clear();
		}
	}
	
	/**
	 * Returns the path to load, or null. There are three cases. An OBJ already recorded maps to
	 * its bare name inside the cache folder, so "stickers/a/m.obj" becomes
	 * "<cache>/AplFSStickerRes/m.obj". A path already under the disk cache root is returned
	 * unchanged. Any other path has its MTL and then its OBJ copied into the cache.
	 */
	private static String copyFile2Cache(String mtlFile, String objFile, AssetManager asManager ) {
		synchronized( FPaint3DStickerRes.class ) {
			if( objFile == null || mtlFile == null )
				return null;

			if( m_stLoadedModel == null )
			{
				m_stLoadedModel = new HashSet<String>();
			}

			if( m_stLoadedModel.contains(objFile) ) {
				File cacheDir = getCacheDirPath();
				String fileName = getFileName(objFile);
				if( cacheDir == null || fileName == null )
					objFile = null;
				else{
					File objcacheFile = new File( cacheDir, fileName );
					objFile = objcacheFile.getPath();
				}
			}else{
				/*
				 *  如果資源已經復製完畢，則直接使用。
				 */
				StringBuilder builder = APLDiskDataCache.getCacheDirPath();

				/*
				 * 檢測文件的地址（輸入地址）是否為CacheDir (Cache Directory)
				 */
				if( builder != null && objFile.indexOf(builder.toString()) == 0 ) //如果路徑是 Cache路徑，表示已經存在， 則直接使用當前的檔案做作爲資源資料。
				{
				}else{ //否則， 若非Cache路徑， 則表示需要複製檔案一次。
					// isBadRes turns false only once the MTL copy succeeds.
					File cacheDir = getCacheDirPath();
					boolean isBadRes = true;
					if( cacheDir != null )
					{
						/*
						 *  先复制必要的MTL文件和OBJ文件
						 * */
						if( copyFile2Dst(asManager, mtlFile, cacheDir) )
						{
							isBadRes = false;
							// The OBJ is recorded as loaded only after both copies succeed. If the
							// MTL copied but the OBJ did not, the result is null and no fallback
							// is tried.
							if( copyFile2Dst(asManager, objFile, cacheDir ) )
							{
								m_stLoadedModel.add(objFile);
								
								String objcacheFile = getFileName(objFile);
								if( objcacheFile == null )
									objFile = null;
								else{
									File cacheFile = new File( cacheDir, objcacheFile );
									objFile = cacheFile.getPath();
								}
							}
							else
								objFile = null;
						}
						 
					}

					// Reached when the cache folder is unavailable or the MTL copy failed. The
					// original relative OBJ path is then resolved against the base sticker root
					// instead of the cache.
					if( isBadRes )
					{
						/*
						 * 否则，表示复制失败，直接访问Asset(sticker)目录
						 */
						String localPackageDir = APLMakeupConfig.sharedInstance().resContentProvider.getStickerResPathBy(APLMakeupAppProvide.APLResPathType.APLResPathType_Base_RootPath, null);
						if( localPackageDir != null )
						{
							File baseObjFile = new File( localPackageDir, objFile );
							objFile = baseObjFile.getPath();
						}else
							objFile = null;
					}
				}
			}

			return objFile;
		}
	}
	
	/**
	 * Reads the whole asset into a UserData and writes it natively under the asset's bare file
	 * name in cacheDir. Returns false if either the read or the write fails.
	 */
	private static boolean copyFile2Dst(AssetManager asManager, String srcAssetName, File cacheDir )
	{
		boolean boRet = false;

		String dstMtlFileName = getFileName(srcAssetName);
		
		UserData pUDObject = new UserData();
		if( pUDObject.readFileData( asManager,  srcAssetName ) ) {
			File objFile = new File( cacheDir, dstMtlFileName );
			// Write data to the cache file...
			boRet = writeToFile(pUDObject, objFile.getPath() );
		}
		return boRet;
	}
	
	private static FPaint3DCoordsMaterial createCoordsMtlJObj( String mtName )
	{
		return new FPaint3DCoordsMaterial( mtName );
	}
	
	private native void createResFromFile( String filePath );

	/**
	 * Returns null when either path is null or loading fails. On failure the partly built object
	 * is recycled first.
	 */
	public static FPaint3DStickerRes createWith( AssetManager manager, String filterTMAssetMtl, String filterTMAssetObj ) {
		FPaint3DStickerRes fpRet = null;
		
		if( ( filterTMAssetObj != null  ) && ( filterTMAssetMtl != null ) )
		{
			fpRet = new FPaint3DStickerRes( filterTMAssetMtl, filterTMAssetObj );

			if( !fpRet.initMtlObjRes(manager) ) {
				fpRet.recycle();
				fpRet = null;
			}
		}
		return fpRet;
	}

	/**
	 * The folder is created on demand, and null is returned when mkdirs fails.
	 */
	private static File getCacheDirPath() {
		StringBuilder cacheDir = APLDiskDataCache.getCacheDirPath();
		File resCacheDir = null;

		if( cacheDir != null ) {
			resCacheDir = new File( cacheDir.append("/AplFSStickerRes//").toString() );

			if( !resCacheDir.exists() )
			{
				boolean isOK = resCacheDir.mkdirs();

				if( !isOK )
					resCacheDir = null;
			}
		}
		return resCacheDir;
	}
	
	/*
	 *  获得文件的 名字
	 */
	private static String getFileName(String urlStr )
	{
		// Keeps only the text after the last '/', so "a/b/c.obj" gives "c.obj". A name without '/'
		// is returned unchanged, and null stays null.
		if( urlStr != null ) {
			int indexStart = urlStr.lastIndexOf('/');
			if( indexStart >= 0 )
				urlStr = urlStr.substring(indexStart + 1);
		}
		
		return urlStr;
	}

	/*
	 * Loads the material/object resource from its cached file
	 */
	private boolean initMtlObjRes( AssetManager manager )
	{
		// Success here means only that copyFile2Cache produced a path, since createResFromFile
		// returns nothing.
		boolean isOk = false;

		String resFile = copyFile2Cache(mSrcAssetMtlFile, mSrcAssetObjFile, manager);
		if( resFile != null )
		{
			createResFromFile( resFile );
			isOk = true;
		}
		return isOk;
	}
	
	private void pushCoordsMtlJObj( FPaint3DCoordsMaterial matObj )
	{
		if( matObj != null )
		{
			if( m_CoordsMtlList == null )
				m_CoordsMtlList	= new ArrayList<FPaint3DCoordsMaterial>();
			m_CoordsMtlList.add( matObj );
		}
	}

	private static native boolean writeToFile( UserData data, String filePath );

	private void recycle() {
		mSrcAssetMtlFile = null;
		mSrcAssetObjFile = null;
	    clearCoordsMtlObjs();
	}

	// Override the finalize() method to free resources
	@Override
	public void finalize() throws Throwable {
		recycle();
		super.finalize();
	}

	public int getCoordsMtlObjsNum() {
		return m_CoordsMtlList!=null ? m_CoordsMtlList.size() : 0;
	}

	/**
	 * An index outside the list, or a missing list, gives null instead of throwing.
	 */
	public FPaint3DCoordsMaterial getCoordsMtlObjsByIndex( int nIndex )
	{
		if(m_CoordsMtlList != null && nIndex >= 0 && nIndex < m_CoordsMtlList.size() )
		{
			return m_CoordsMtlList.get(nIndex);
		}
		return null;
	}

	/*  templUid 表示 模板的UID
     *  modelUid 表示 模型的UID
     * */
	public void setUidString(String templUid, String modelUid) {
		// A null template becomes an empty string and a null model becomes "##None##", and the two
		// parts are joined through the "%s>>%s" pattern.
		String templatePart = ( templUid == null ? "" : templUid );
		String modelPart = ( modelUid == null ? "##None##" : modelUid );

		mModelTemplateUIdStr = DataStyleParser.ENStrFormat("%s>>%s", templatePart, modelPart);
	}
}
