/*
 * Turns a style description into the set of template resources it needs and downloads the missing
 * ones under templateDir. downloadMbaTemplate reads the file's bytes on the IO dispatcher and
 * passes them to parseStyleAndCollect. That method builds a map of resource key to template name
 * from each parser section. Each pair then goes through addDownloadEntry, which builds a map of
 * server URL to local path, and all entries are downloaded concurrently. addDownloadEntry first
 * decides from the name sets and local file checks whether a resource already counts as present,
 * and only otherwise queues its files, mostly through addMissingFile.
 */
package app.makeup2

import android.os.Environment
import android.text.TextUtils
import app.velbelix.downloadFileFromServer as FileDownloadCoroutine
import arcsoft.aisg.dataprovider.DataContourParam
import arcsoft.aisg.dataprovider.DataStyleParser
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.MmkvHelper
import drawable.FileNameUtils
import drawable.FileUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source
import java.io.File

/**
 * Holds no per-call state: parseStyleAndCollect creates its maps on each call, so the shared
 * INSTANCE can serve overlapping calls.
 */
class TemplateDownloadManager {

    companion object {
        /**
         * Every local template path is built under this folder, and isInsideTemplateDir refuses to
         * download anything that resolves outside it.
         */
        @JvmField val templateDir = File(MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "templates")
        @JvmField val INSTANCE = TemplateDownloadManager()
    }

    /**
     * Names in these sets count as already available for their key in addDownloadEntry, so they
     * are never queued for download even when no local file exists.
     */
    private val colorNames: Set<String> = setOf("ccb09a", "da5c10", "edadad", "904c3e", "f6d1a5", "904c3e", "240a2f", "829aac", "709a90", "958ab5", "bcbcbc", "dfaeb4", "8f4019", "7f3a2a", "5b371f", "a9885f", "574016", "000000", "4599df", "a351a3", "eb0306", "1b0c0f", "e7c9af", "b_ff86d7", "b_c67fa9", "b_b2acd0", "b_88abc2", "b_b6c5df")
    private val eyelineUpperNames: Set<String> = setOf("eyeline_upper_0", "eyeline_upper_40", "eyeline_upper_4", "eyeline_upper0", "cn_line_upper_08", "cn_line_upper_06", "cn_line_upper_07", "eyeline_upper_29", "cn_line_upper_05", "cn_line_upper_04", "cn_line_upper_01", "cn_line_upper_03", "cn_line_upper_02")
    private val eyelineLowerNames: Set<String> = setOf("eyeline_lower_0", "none")
    private val lipTattooNames: Set<String> = setOf("liptattoos_6", "none", "liptattoos_7", "liptattoos_10", "liptattoos_1", "liptattoos_2", "liptattoos_3", "liptattoos_4", "liptattoos_8", "liptattoos_9", "liptattoos_5")
    private val irisColorNames: Set<String> = setOf("none","cn_iriscolor_06","cn_iriscolor_07","cn_iriscolor_05","cn_iriscolor_04","cn_iriscolor_01","cn_iriscolor_03","cn_iriscolor_02","iris_gray_2")
    private val facePaintNames: Set<String> = setOf("mianju15","mianju03","mianju19","mianju18","mianju02","mianju14","mianju09","mianju05","mianju04","mianju08","mianju07","mianju06","mianju01","mianju17","mianju16")
    private val browNames: Set<String> = setOf("none","brows_02","brows_03","brows_01","brows_10","brows_04","brows_05","brows_07","brows_06","brows_08","brows_09")

    /**
     * Glitter, lash and shadow names looked up by the matching key in addDownloadEntry; a match
     * skips the download.
     */
    private val upperGlitterNames: Set<String> = setOf("glitter_upper_03", "glitter_upper_02", "glitter_upper_01", "glitter_upper_29", "none", "glitter_upper_07")
    private val lowerGlitterNames: Set<String> = setOf("none", "glitter_lower_03", "glitter_lower_02", "glitter_lower_01", "glitter_lower_09", "glitter_lower_40")
    private val upperLashNames: Set<String> = setOf("eyelash_upper0", "eyelash_upper409", "eyelash_upper152", "eyelash_upper62", "eyelash_upper88", "eyelash_upper126", "eyelash_upper124", "eyelash_upper65", "eyelash_upper112", "eyelash_upper86", "eyelash_upper163", "cn_lash_upper04", "cn_lash_upper01", "cn_lash_upper02", "cn_lash_upper03")
    private val lowerLashNames: Set<String> = setOf("eyelash_lower1", "eyelash_lower0", "eyelash_lower6")

    private val upperShadowNames: Set<String> = setOf("none", "zz016_upper", "cn_shadow_upper01", "aa105_upper", "cn_shadow_upper02", "cn_shadow_upper03", "cn_shadow_upper07", "cn_shadow_upper06", "zz055_upper", "cn_shadow_upper04", "cn_shadow_upper05", "cn_shadow_upper08", "cn_shadow_upper09", "zz070_upper")
    private val lowerShadowNames: Set<String> = setOf("none", "zz082_lower", "cn_shadow_lower05", "cn_shadow_lower04", "cn_shadow_lower06", "cn_shadow_lower03", "cn_shadow_lower02", "zz015_lower", "zz043_lower", "cn_shadow_lower01", "zz102_lower", "aa023_lower")

    /**
     * Read once, on first use, from the stored config; the built-in default applies only when the
     * helper returns null.
     */
    private val serverUrl: String by lazy {
        MmkvHelper.getString("configVersionMapForServer", "resServerUrl") ?: "https://content.example/templates/"
    }

    /**
     * Parsing runs on the caller's dispatcher before switching to Default. The result is true when
     * there was nothing to download or when every queued download returned an existing file, and
     * false otherwise.
     */
    suspend fun parseStyleAndCollect(bytes: ByteArray): Boolean {
        val parser = DataStyleParser()
        parser.parseStyleData(bytes, DataStyleParser.DPByteDataFormat.DPByteDataFormat_JsonData)

        val parsedStyle = HashMap<String, String>()
        val downloadMap = HashMap<String, String>()

        return withContext(Dispatchers.Default) {
            // The property reads in this block belong to flawlessFaceParam; when the parser has no
            // such section the whole block is skipped and none of these keys are set.
            parser.flawlessFaceParam?.apply {
                // iris
                if (!irisColor_Template.isNullOrEmpty()) {
                    parsedStyle["iriscolor"] = irisColor_Template
                }

                // eyebrow
                if (!eyebrow_Template.isNullOrEmpty()) {
                    // A non-empty eyebrowTag moves the template to the brand/ key, which
                    // addDownloadEntry treats as available and does not download.
                    if (!eyebrowTag.isNullOrEmpty()) {
                        parsedStyle["brand/eyebrow"] = eyebrow_Template
                    } else {
                        parsedStyle["eyebrow"] = eyebrow_Template
                    }
                }

                if (!upperEyelash_Template.isNullOrEmpty()) {
                    parsedStyle["eyelash_upper"] = upperEyelash_Template
                }

                putIfNotEmpty(parsedStyle, lowerEyelash_Template, "eyelash_lower")
                putIfNotEmpty(parsedStyle, upperEyeline_Template, "eyeline_upper")
                putIfNotEmpty(parsedStyle, lowerEyeline_Template, "eyeline_lower")
                putIfNotEmpty(parsedStyle, glitterlower_Template, "glitter_lower")

                if (!glitter_Template.isNullOrEmpty()) {
                    // Any glitter name containing glitter_00 becomes none.ini, which
                    // addDownloadEntry strips to none and skips; nothing is stored unless
                    // m_bExistGlitterUpper is set.
                    val template = if (glitter_Template.contains("glitter_00")) "none.ini" else glitter_Template
                    if (m_bExistGlitterUpper) {
                        parsedStyle["glitter_upper"] = template
                    }
                }

                // put inside this block writes into parsedStyle, the same map the explicit
                // putIfNotEmpty calls receive.
                with(parsedStyle) {
                    putIfNotEmpty(parsedStyle, eyeshadowlower_Template, "eyeshadow_lower")
                    putIfNotEmpty(parsedStyle, eyeshadow_Template, "eyeshadow_upper")

                    // blush
                    if (!blush_Template.isNullOrEmpty()) {
                        val key = if (blushTag.isNullOrEmpty()) "blush" else "brand/blush"
                        put(key, blush_Template)
                    }

                    // color eyeline
                    if (!upperColorEyeLine_Template.isNullOrEmpty()) {
                        val key = if (clrEyelineTag.isNullOrEmpty()) "coloreyeline_upper" else "brand/coloreyeline_upper"
                        put(key, upperColorEyeLine_Template)
                    }

                    if (!lowerColorEyeLine_Template.isNullOrEmpty()) {
                        put(if (clrEyelineTag.isNullOrEmpty()) "coloreyeline_lower" else "brand/coloreyeline_lower", lowerColorEyeLine_Template)
                    }

                    // liptattoo
                    if (!lipTattoo_Template.isNullOrEmpty()) {
                        put(if (lipTattooTag.isNullOrEmpty()) "liptattoo" else "brand/liptattoo", lipTattoo_Template)
                    }

                    // facepaint
                    if (!facePaint_Template.isNullOrEmpty()) {
                        val key = if (fp1Tag.isNullOrEmpty()) "facepaint" else "brand/facepaint"
                        put(key, facePaint_Template)
                    }
                }
            }

            // 填充 fpaint 相关
            parser.fPaintParam?.apply {
                if (!fPaint_Template.isNullOrEmpty()) {
                    val key = if (fp2Tag.isNullOrEmpty()) "fpaint" else "brand/fpaint"
                    parsedStyle[key] = fPaint_Template
                }
            }

            // 填充头发相关
            parser.hairParam?.let { hairParam ->
                if (hairParam.hair_Type == 1) {
                    if (!hairParam.hair_Color_Template.isNullOrEmpty()) {
                        // Color types 2 and 3 both select the rainbow folder; for example
                        // hair_ColorType 3 with no hairTag gives the key realhair/rainbow.
                        val key = if (hairParam.hairTag.isNullOrEmpty()) {
                            // realhair hair
                            when (hairParam.hair_ColorType) {
                                3, 2 -> "realhair/rainbow"
                                else -> "realhair"
                            }
                        } else {
                            // brand realhair

                            when (hairParam.hair_ColorType) {
                                3, 2 -> "brand/realhair/rainbow"
                                else -> "brand/realhair"
                            }
                        }
                        parsedStyle[key] = hairParam.hair_Color_Template
                    }
                }
                // Type 2 uses hair_Template instead of the color template; with a hairTag the
                // color is stored separately unless it is none, in any letter case.
                if (hairParam.hair_Type == 2) {
                    if (!hairParam.hair_Template.isNullOrEmpty()) {
                        if (hairParam.hairTag.isNullOrEmpty()) {
                            parsedStyle["hair"] = hairParam.hair_Template
                        } else {
                            parsedStyle["hair/brand"] = hairParam.hair_Template
                            if (!hairParam.hair_Color_Template.isNullOrEmpty() && !"none".equals(hairParam.hair_Color_Template, ignoreCase = true)) {
                                parsedStyle["hair/brand/color"] = hairParam.hair_Color_Template
                            }
                        }
                    }
                }
            }


            // 填充3d脸型相关
            parser.faceShapeParam?.let {
                if (!it.faceShape_Template.isNullOrEmpty()) {
                    val key = if (it.faceShapeTag.isNullOrEmpty()) "fpaint3d" else "brand/fpaint3d"
                    parsedStyle[key] = it.faceShape_Template
                }
            }

            // 填充 contour 相关
            parser.contourParam?.let { contourParam ->
                val keys1 = if (contourParam.ACP_LightTag.isNullOrEmpty()) {
                    arrayOf("contour_lighting/forehead", "contour_lighting/cheek", "contour_lighting/nose", "contour_lighting/chin")
                } else {
                    arrayOf("brand/contour/lighting/forehead", "brand/contour/lighting/cheek", "brand/contour/lighting/nose", "brand/contour/lighting/chin")
                }

                // 填充高光和阴影
                fillContourItems(arrayOf(contourParam.lightForeheadParam, contourParam.lightCheekParam, contourParam.lightNoseParam, contourParam.lightChinParam), parsedStyle, keys1)

                val keys2 = if (contourParam.ACP_ShadowTag.isNullOrEmpty()) {
                    arrayOf("contour_shadow/forehead", "contour_shadow/cheek", "contour_shadow/nose", "contour_shadow/chin")
                } else {
                    arrayOf("brand/contour/shadow/forehead", "brand/contour/shadow/cheek", "brand/contour/shadow/nose", "brand/contour/shadow/chin")
                }
                fillContourItems(arrayOf(contourParam.shadowForeheadParam, contourParam.shadowCheekParam, contourParam.shadowNoseParam, contourParam.shadowChinParam), parsedStyle, keys2)
            }

            // 2dsticker
            parser.get2dStickerParam()?.let {

                if (!it.spotlight2dSticker_Template.isNullOrEmpty()) {
                    val key = if (it.spotlight2dSticker_Tag.isNullOrEmpty()) "2dsticker" else "brand/2dsticker"
                    parsedStyle[key] = it.spotlight2dSticker_Template
                }
            }

            // Each collected key and name is turned into zero or more URL-to-path entries; because
            // downloadMap is keyed by URL, a file requested twice is downloaded once, with the
            // later path kept.
            parsedStyle.forEach { (key, name) ->
                addDownloadEntry(key, name, downloadMap)
            }


            // One async per entry runs in the withContext scope, so all downloads proceed
            // concurrently and the block does not finish until every one has completed.
            val deferredList = downloadMap.map { (url, path) ->
                async {
                    try {
                        // A path whose canonical form lies outside templateDir, or a download that
                        // throws, yields null, which makes the final result false.
                        if (!isInsideTemplateDir(path)) null else FileDownloadCoroutine(File(path), url)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            val results = deferredList.map { it.await() }
            // For example three entries where one yields null give false; an empty downloadMap
            // gives an empty list, and all() on it returns true.
            val finalResult = results.all { it != null && it.exists() }

            finalResult
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing, so templates/../x
     * is not accepted. Path.startsWith compares whole name elements, so a sibling folder such as
     * templates2 does not match templates.
     */
    private fun isInsideTemplateDir(path: String): Boolean {
        val base = templateDir.canonicalFile.toPath()
        val target = File(path).canonicalFile.toPath()
        return target.startsWith(base)
    }

    /**
     * Leaves the map unchanged for null or empty values, so a key set earlier keeps its value.
     */
    private fun putIfNotEmpty(map: HashMap<String, String>, value: String?, key: String) {
        if (!value.isNullOrEmpty()) {
            map[key] = value
        }
    }

    // 函数，用于填充高光或阴影项
    private fun fillContourItems(params: Array<DataContourParam.ContourItemParam?>, map: HashMap<String, String>, keys: Array<String>) {
        // params and keys are matched by index, so keys must be at least as long as params; a null
        // item or a null m_template leaves that key unset.
        params.forEachIndexed { index, item ->
            item?.let {
                map[keys[index]] = it.m_template ?: return@let
            }
        }
    }

    /**
     *  添加下载条目到下载列表
     * @param parentKey 父级key, 用于返回path路径
     * @param name 资源名称
     * @param downloadList 下载列表
     */
    private fun addDownloadEntry(parentKey: String, name: String, downloadList: HashMap<String, String>) {
        // Empty key or name adds nothing.
        if (parentKey.isEmpty() || name.isEmpty()) return

        // 存在并且不用下载的情况或者规避掉特殊值
        val shouldSkipDownload = name.let { n ->
            // 对部分key进行资源缺失容错
            val _key = if (n.contains(".ini")) n.substring(0, n.length - 4) else n

            // A name of just .ini strips to an empty string and is skipped. The stripping drops
            // the last four characters whenever .ini appears anywhere in the name.
            if (TextUtils.isEmpty(_key))
                return@let true

            // Placeholder names match case-insensitively, so None.ini or EYELASH_UPPER0 also skip
            // the download.
            return@let _key.equals("none", true)
                    || _key.equals("eyeline_upper0", true)
                    || _key.equals("eyeline_lower0", true)
                    || _key.equals("eyelash_upper0", true)
                    || _key.equals("eyelash_lower0", true)

        } || name.let n@{ n ->
            // 去掉扩展名后按类型检查本地资源
            val u = n.indexOf(".").takeIf { it >= 0 }?.let { n.substring(0, it) } ?: n
            // u is the text before the first dot, for example brows_02.png gives brows_02. Each
            // case answers whether the resource already counts as present, either as a built-in
            // name or from local files in the key's folder.
            when (parentKey) {
                "eyeline_upper" -> {
                    // Present when the name is built in or both the png and a cng or cng2 file
                    // exist under templates/eyeline_upper.
                    return@n eyelineUpperNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                }

                "eyeline_lower" -> return@n eyelineLowerNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "facepaint" -> return@n facePaintNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "eyebrow" -> return@n browNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "liptattoo" -> return@n lipTattooNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "lipstick" -> return@n hasPngAndCngFiles(parentKey, u)
                "coloreyeline_upper" -> return@n hasPngAndCngFiles(parentKey, u)
                "coloreyeline_lower" -> return@n hasPngAndCngFiles(parentKey, u)
                "iriscolor" -> return@n irisColorNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "eyelash_upper" -> return@n upperLashNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "glitter_upper" -> return@n upperGlitterNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "glitter_lower" -> return@n lowerGlitterNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "blush" -> return@n hasPngAndCngFiles(parentKey, u)
                "brand/contour/shadow/forehead",
                "brand/contour/shadow/cheek",
                "brand/contour/shadow/nose",
                "brand/contour/shadow/chin",
                "contour_shadow/forehead", "contour_shadow/cheek", "contour_shadow/nose", "contour_shadow/chin" ->
                    return@n isContourAvailable(parentKey.substring(0, parentKey.indexOf("/")), u, true)

                "brand/contour/lighting/forehead",
                "brand/contour/lighting/cheek",
                "brand/contour/lighting/chin",
                "brand/contour/lighting/nose",
                "contour_lighting/forehead", "contour_lighting/cheek", "contour_lighting/chin", "contour_lighting/nose" ->
                    return@n isContourAvailable(parentKey.substring(0, parentKey.indexOf("/")), u, false)

                "2dsticker" -> return@n File(templateDir, "${parentKey}/${u}.p2p").exists()
                "eyeshadow_upper" -> return@n upperShadowNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "eyeshadow_lower" -> return@n lowerShadowNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "eyelash_lower" -> return@n lowerLashNames.contains(u) || hasPngAndCngFiles(parentKey, u)
                "hair" -> return@n File(templateDir, "${parentKey}/${u}.ini").exists() &&
                        File(templateDir, "${parentKey}/${u}_mask.jpg").exists() &&
                        File(templateDir, "${parentKey}/${u}.hs").exists()

                "realhair", "realhair/rainbow" -> return@n colorTemplateExists(parentKey, u)

                "fpaint" -> {
                    // fpaint needs all three files locally. If any is missing, the download step
                    // below re-adds only the missing ones.
                    return@n File(templateDir, "${parentKey}/${u}.ini").exists() &&
                            File(templateDir, "${parentKey}/${u}_color.jpg").exists() &&
                            File(templateDir, "${parentKey}/${u}_mask.jpg").exists()
                }
                "fpaint3d" -> return@n File(templateDir, "${parentKey}/${u}.png").exists()
                else -> return@n true
            }
        }

        if (shouldSkipDownload) return

        // Contour files are queued without a local check, because the step above already found one
        // of them missing. For example contour_shadow/cheek with abc.ini queues abc.ini and
        // abc.jpg into templates/contour_shadow/.
        if (parentKey.startsWith("contour_lighting") || parentKey.startsWith("contour_shadow")) {
            val fileName = FileNameUtils.getNameWithoutExtension(name)
            val folderPath = "${templateDir.absolutePath}/${parentKey.substring(0, parentKey.indexOf("/"))}/"
            val filePath = "$folderPath$fileName.ini"
            downloadList[serverUrl + fileName + ".ini"] = filePath
            downloadList[serverUrl + fileName + ".jpg"] = "$folderPath$fileName.jpg"
            return
        }

        when (parentKey) {
            "fpaint" -> {
                val folderPath = "${templateDir.absolutePath}/${parentKey}"
                val baseName = FileNameUtils.getNameWithoutExtension(name)
                // Each of the three fpaint files is queued only when absent, so a partial local
                // set fetches just the missing parts.
                addMissingFile(serverUrl, baseName, folderPath, "_color.jpg", downloadList)
                addMissingFile(serverUrl, baseName, folderPath, "_mask.jpg", downloadList)
                addMissingFile(serverUrl, baseName, folderPath, ".ini", downloadList)
            }

            "brand/2dsticker", "2dsticker" -> {
                // Unlike the other branches, the .p2p file is queued without an existence check.
                val fileName = FileNameUtils.getNameWithoutExtension(name)
                val folderPath = "${templateDir.absolutePath}/${parentKey}/"
                val filePath = "$folderPath$fileName.p2p"
                downloadList[serverUrl + fileName + ".p2p"] = filePath
            }

            "realhair", "realhair/rainbow" -> {
                // The name is used unchanged, extension included, for both the local file and the
                // remote one, and the file is queued only when the local file is absent.
                val headLocalPath = "${templateDir.absolutePath}/${parentKey}/${name}.jpg"
                val headPath = "https://services.example${name}.jpg"
                if (!FileUtils.fileExists(headLocalPath)) {
                    downloadList[headPath] = headLocalPath
                }

            }

            "hair" -> {
                // The .hs, _mask.jpg and .jpg files are each queued only when missing locally, all
                // from the configured server URL.
                val baseUrl = serverUrl
                val fileName = FileNameUtils.getNameWithoutExtension(name)
                val folderPath = templateDir.absolutePath + "/${parentKey}/"
                val hsFile = fileName + ".hs"
                val hsLocalPath = folderPath + hsFile
                val hsUrl = baseUrl + hsFile

                if (!FileUtils.fileExists(hsLocalPath)) {
                    downloadList[hsUrl] = hsLocalPath
                }
                val maskFile = fileName + "_mask.jpg"
                val maskLocalPath = folderPath + maskFile
                val maskUrl = baseUrl + maskFile

                if (!FileUtils.fileExists(maskLocalPath)) {
                    downloadList[maskUrl] = maskLocalPath
                }
                val jpgFile = fileName + ".jpg"
                val jpgLocalPath = folderPath + jpgFile
                val jpgUrl = baseUrl + jpgFile
                if (!FileUtils.fileExists(jpgLocalPath)) {
                    downloadList[jpgUrl] = jpgLocalPath
                }
            }

            "fpaint3d" -> {
                // A 3D face paint needs only a png, queued when absent.
                addMissingFile(serverUrl, FileNameUtils.getNameWithoutExtension(name), "${templateDir.absolutePath}/${parentKey}", ".png", downloadList)
            }

            else -> {
                // Default layout is a cng2 plus a png; for example blush with b1.ini queues
                // b1.cng2, b1.png and b1.ini when each is missing.
                val folderPath = "${templateDir.absolutePath}/${parentKey}"
                val baseName = FileNameUtils.getNameWithoutExtension(name)

                addMissingFile(serverUrl, baseName, folderPath, ".cng2", downloadList)
                addMissingFile(serverUrl, baseName, folderPath, ".png", downloadList)

                // Keys in this set get no .ini file; every other key handled by this branch also
                // fetches one.
                if (parentKey !in setOf("eyeline_lower", "eyeline_upper", "eyelash_lower",
                        "eyelash_upper", "facepaint", "eyebrow", "glitter", "liptattoo", "lipstick")) {
                    addMissingFile(serverUrl, baseName, folderPath, ".ini", downloadList)
                }
            }
        }
    }

    /**
     * Queues a single file only when it is absent. For example folder templates/blush, base b1 and
     * extension .png map serverUrl plus b1.png to templates/blush/b1.png.
     */
    private fun addMissingFile(
        baseUrl: String,
        baseName: String,
        folderPath: String,
        extension: String,
        downloadList: HashMap<String, String>
    ) {
        // The local name and the server name share baseName and extension, so the file keeps its
        // server name on disk.
        val path = "${folderPath}/${baseName}${extension}"
        if (!FileUtils.fileExists(path)) {
            downloadList[baseUrl + baseName + extension] = path
        }
    }

    /**
     * 检查颜色模板文件是否存在
     * @param path 模板文件夹路径
     * @param name 文件名称
     * @return true if the jpg and png files exist or the name is one of the built-in colors
     */
    private fun colorTemplateExists(path: String, name: String): Boolean {
        // Both files sit in the key's folder under templateDir and take the name unchanged.
        val templateJpg = File(templateDir, "${path}/${name}.jpg")
        val templatePng = File(templateDir, "${path}/${name}.png")

        val filesExist = templateJpg.exists() && templatePng.exists()
        val nameInColorNames = colorNames.contains(name)

        // A built-in color name counts as present even when neither file exists.
        return filesExist || nameInColorNames
    }

    /**
     * 检查 PNG 和 CNG 文件是否存在
     * @param path 模板文件夹路径
     * @param name 文件名称
     * @return true if the PNG file and a CNG or CNG2 file exist, false otherwise
     */
    private fun hasPngAndCngFiles(path: String, name: String): Boolean {
        val checkPng = File(templateDir, "${path}/${name}.png")
        val checkCng2 = File(templateDir, "${path}/${name}.cng2")
        val checkCng = File(templateDir, "${path}/${name}.cng")
        val cache = FileUtils.cache

        // The png is required; either the cng or the cng2 file satisfies the second part.
        return checkPng.exists() && (checkCng.exists() || checkCng2.exists())
    }

    private fun isContourAvailable(root: String, name: String, isShadow: Boolean): Boolean {
        // root is the key up to its first slash, while folder is chosen only by isShadow, so the
        // two arguments can name different folders.
        val path = File(templateDir, "${root}/${name}.ini")
        val pathJpg = File(templateDir, "${root}/${name}.jpg")
        val folder = if (isShadow) "contour_shadow" else "contour_lighting"
        // Both the .ini and the .jpg checks must pass; the shared second argument is the asset
        // folder picked above.
        return FileUtils.assetOrFileExists(MakeupApp.getApp(), path, "${name}.ini", folder) &&
                FileUtils.assetOrFileExists(MakeupApp.getApp(), pathJpg, "${name}.jpg", folder)
    }

    // 公用下载函数
    suspend fun downloadMbaTemplate(file: File?): Boolean {
        return try {
            // With no file there is nothing to parse or download, so the call succeeds at once.
            if (file == null) return true
            withContext(Dispatchers.IO) {
                // The whole file is read into memory and the stream is closed by use before
                // parsing starts.
                val bytes = file.source().buffer().use { source ->
                    source.readByteArray()  // 读取所有字节
                }
                parseStyleAndCollect(bytes)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled caller stops instead of receiving false.
            if (e is CancellationException) throw e
            // Any exception while reading or parsing is reported as false, so the templates are
            // not treated as ready.
            false
        }
    }
}
