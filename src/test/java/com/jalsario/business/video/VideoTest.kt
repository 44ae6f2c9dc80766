package com.jalsario.business.video

import android.app.Activity
import android.content.*
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.fragment.app.*
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.setup.VideoShowAdapter
import com.jalsario.business.*
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.setup.*
import com.jalsario.business.setup.fragments.*
import com.jalsario.business.skin.*
import com.jalsario.smartcam.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import server.ContentServer
import java.io.File

/** Videos: watch from a Home card, share, delete your own, post one. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private lateinit var server: ContentServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
    }

    @After
    fun tearDown() = server.stopServer()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** Home's video page, its first card tapped: the play screen it starts. */
    private fun playFromHome(): Pair<Activity, VideoPlayFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(1000)
        (home.supportFragmentManager.all().first { it is MainFragment } as MainFragment).viewPager.currentItem = 1
        settle(1500)
        val list = home.supportFragmentManager.all().filterIsInstance<MainContentsFragment>()
            .map { it.requireView() as RecyclerView }.first { it.adapter is VideoShowAdapter && it.adapter!!.itemCount > 0 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        return play(shadowOf(app).nextStartedActivity)
    }

    private fun play(intent: Intent): Pair<Activity, VideoPlayFragment> {
        val video = intent.getParcelableExtra<VideoShow>("video")!!
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.fileUrl)), ShadowMediaPlayer.MediaInfo(30_000, 0))
        val screen = Robolectric.buildActivity(LeafActivity::class.java, intent).setup().get() as FragmentActivity
        settle(500)
        return screen to screen.supportFragmentManager.all().filterIsInstance<VideoPlayFragment>().single()
    }

    private fun open(id: Int) = play(Intent(app, LeafActivity::class.java)
        .putExtra("keyFragmentName", VideoPlayFragment::class.java.name)
        .putExtra("video", server.videos().first { it["id"].asInt == id }.let {
            VideoShow(id, it["authorId"].asInt, "", fileUrl = it["fileUrl"].asString)
        }))

    private fun VideoPlayFragment.menu(item: Int): View? {
        requireView().findViewById<View>(R.id.titleRightImg).performClick()
        return popupWindow!!.contentView.findViewById(item)
    }

    @Test
    fun aHomeCardPlaysTheVideoCountsTheViewAndATapPausesAndResumes() {
        val (screen, play) = playFromHome()
        val shown = play.videoInfo
        settle(500)
        assertEquals(shown.viewCount, server.viewCount(shown.id)) // the tap counted once
        assertEquals(shown.title, screen.findViewById<TextView>(R.id.videoTitle).text.toString())
        assertEquals(shown.authorName, screen.findViewById<TextView>(R.id.videoUserName).text.toString())
        assertTrue(play.videoPlayerView.isPlaying)
        val tap = screen.findViewById<View>(R.id.videoPauseReceive)
        tap.performClick()
        assertFalse(play.videoPlayerView.isPlaying)
        assertEquals(View.VISIBLE, play.pauseIconView.visibility)
        tap.performClick()
        settle(700)
        assertTrue(play.videoPlayerView.isPlaying)
        assertTrue(screen.findViewById<SeekBar>(R.id.videoProgressBar).progress > 0)
    }

    @Test
    fun shareSendsTheLinkThroughTheChooserAndANonAuthorSeesNoDelete() {
        val (_, play) = open(502)
        assertNull(play.menu(R.id.id_video_detail_delete))
        play.popupWindow!!.contentView.findViewById<View>(R.id.id_video_detail_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals(play.videoInfo.fileUrl, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theAuthorDeletesTheVideoAndTheListsAreTold() {
        server.logIn("10000000001")
        val told = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { told += i }
        }, IntentFilter("com.smart.video"))
        val (screen, play) = open(501)
        play.menu(R.id.id_video_detail_delete)!!.performClick()
        settle(1500)
        assertTrue(server.videos().none { it["id"].asInt == 501 })
        assertEquals("delete", told.single().getStringExtra("action"))
        assertTrue(screen.isFinishing)
    }

    /** The post screen after picking a clip in the video-post page's gallery. */
    private fun postScreen(): Pair<ContainerActivity, VideoPostFragment> {
        server.logIn("10000000001")
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(File("stubs/server/files/videos/clip_2.mp4").readBytes()) }
        // the clip's frame, which the post screen grabs for the thumbnail
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(clip), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
        val screen = Robolectric.buildActivity(ContainerActivity::class.java, Intent(app, ContainerActivity::class.java)
            .putExtra("MakeupCategory", 6).putExtra("bundle", Bundle().apply { putBoolean("isChoseVideo", true) })).setup().get()
        settle()
        (screen.current() as PickPhotoFragment).onImagePicked(Uri.fromFile(clip), "video/mp4")
        settle(3000)
        val post = screen.current() as VideoPostFragment
        assertEquals(clip.readBytes().size, server.uploadedFile(post.fileUrl).size)
        return screen to post
    }

    @Test
    fun aPickedVideoIsUploadedAndPostedOnlyWithATitle() {
        val (screen, post) = postScreen()
        val button = screen.findViewById<View>(R.id.videoPostBtn)
        post.descEditText.setText("说明")
        post.tagView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        button.performClick()
        assertEquals("title is empty", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.videoTitle).setText("新视频")
        assertTrue(button.isEnabled)
        button.performClick()
        settle(1500)
        assertEquals(screen.getString(R.string.postSuccess), ShadowToast.getTextOfLatestToast())
        val posted = server.videos().first()
        assertEquals("新视频", posted["title"].asString)
        assertEquals(6, server.uploads().single { it["url"].asString == posted["picUrl"].asString }["type"].asInt)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFourthTagIsRefused() {
        val (screen, post) = postScreen()
        // the server has three categories: the chips get a fourth
        post.tagView.adapter = post.TagAdapter((1..4).map { TagBean(it, "标签$it") }).also { post.tagAdapter = it }
        settle()
        for (i in 0..3) post.tagView.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        assertEquals(screen.getString(R.string.video_post_category_tip_select), ShadowToast.getTextOfLatestToast())
        assertEquals("1,2,3", post.tagAdapter.buildCategoryIds())
    }
}
