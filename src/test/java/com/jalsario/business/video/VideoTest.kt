/*
 * Exercises watching, sharing, deleting and posting videos under Robolectric, with a fresh content
 * server for each test. Screens started by taps are only recorded, so each test takes the intent
 * from nextStartedActivity and builds the activity itself. play registers the clip with
 * ShadowMediaPlayer before doing so. Fragments are found by type through all(), which also reaches
 * those held in child fragment managers. postScreen walks the login, the gallery pick and the
 * upload, so the posting tests start from a ready post screen.
 */
package com.jalsario.business.video

import android.app.Activity
import android.content.*
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.fragment.app.*
import androidx.recyclerview.widget.RecyclerView
import app.setup.VideoShowAdapter
import com.jalsario.business.*
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.edit.ContainerActivity
import com.jalsario.business.edit.pickphoto.PickPhotoFragment
import com.jalsario.business.setup.*
import com.jalsario.business.setup.fragments.*
import com.jalsario.business.current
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
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshProcess()
        server = startServer()
    }

    @After
    fun tearDown() = server.stopServer()

    /**
     * Depth first: each fragment comes before its own children, so nested fragments of any depth
     * are included.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * Returns the controller rather than the activity, so a test can also drive pause and resume.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { settle(1000) }

    /** Home's video page (the second of the main pager). */
    private fun FragmentActivity.videoPage(): MainTabFragment {
        (supportFragmentManager.all().first { it is MainFragment } as MainFragment).viewPager.currentItem = 1
        settle(1500)
        // Needs exactly one MainTabFragment whose index argument is 1; single throws for none or
        // several.
        return supportFragmentManager.all().filterIsInstance<MainTabFragment>().single { it.arguments?.getInt("index") == 1 }
    }

    /** Me's list of the user's own videos, and the ids it shows. */
    private fun FragmentActivity.myList(): RecyclerView = supportFragmentManager.all().filterIsInstance<MeContentFragment>()
        .mapNotNull { (it.view as? ViewGroup)?.getChildAt(0) as? RecyclerView }.single { it.adapter is VideoShowAdapter }

    /**
     * differ.currentList is what the adapter displays, so removals show here once the diff is
     * applied.
     */
    private fun FragmentActivity.myVideos() = (myList().adapter as VideoShowAdapter).differ.currentList.map { it.id }

    /** Home's video page, its first card tapped: the play screen it starts. */
    private fun playFromHome(): Pair<Activity, VideoPlayFragment> {
        val home = home().get()
        home.videoPage()
        // Skips lists with another adapter or no items; the first qualifying list's first card is
        // tapped.
        val list = home.supportFragmentManager.all().filterIsInstance<MainContentsFragment>()
            .map { it.requireView() as RecyclerView }.first { it.adapter is VideoShowAdapter && it.adapter!!.itemCount > 0 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // The tap only records an intent, which play turns into the play screen.
        return play(shadowOf(app).nextStartedActivity)
    }

    private fun play(intent: Intent): Pair<Activity, VideoPlayFragment> {
        val video = intent.getParcelableExtra<VideoShow>("video")!!
        // Registers the clip's URL as 30000 ms of media with no preparation delay. This happens
        // before the screen is built, so ShadowMediaPlayer knows the source the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.fileUrl)), ShadowMediaPlayer.MediaInfo(30_000, 0))
        val screen = Robolectric.buildActivity(LeafActivity::class.java, intent).setup().get() as FragmentActivity
        settle(500)
        return screen to screen.supportFragmentManager.all().filterIsInstance<VideoPlayFragment>().single()
    }

    private fun open(id: Int) = play(Intent(app, LeafActivity::class.java)
        .putExtra("keyFragmentName", VideoPlayFragment::class.java.name)
        .putExtra("video", server.videos().first { it["id"].asInt == id }.let {
            // Throws NoSuchElementException if the server has no video with this id. Only id,
            // authorId and fileUrl come from the server's record.
            VideoShow(id, it["authorId"].asInt, "", fileUrl = it["fileUrl"].asString)
        }))

    private fun VideoPlayFragment.menu(item: Int): View? {
        // Opens the title bar's popup. The item is null when the popup lacks it, as with delete
        // for a non-author.
        requireView().findViewById<View>(R.id.titleRightImg).performClick()
        return popupWindow!!.contentView.findViewById(item)
    }

    @Test
    fun aHomeCardPlaysTheVideoCountsTheViewAndATapPausesAndResumes() {
        val (screen, play) = playFromHome()
        val shown = play.videoInfo
        // Gives the view-count request time to reach the server before the comparison.
        settle(500)
        assertEquals(shown.viewCount, server.viewCount(shown.id)) // the tap counted once
        assertEquals(shown.title, screen.findViewById<TextView>(R.id.videoTitle).text.toString())
        assertEquals(shown.authorName, screen.findViewById<TextView>(R.id.videoUserName).text.toString())
        assertTrue(play.videoPlayerView.isPlaying)
        val tap = screen.findViewById<View>(R.id.videoPauseReceive)
        tap.performClick()
        // Pausing takes effect at once: no settling happens before isPlaying is false and the
        // pause icon shows.
        assertFalse(play.videoPlayerView.isPlaying)
        assertEquals(View.VISIBLE, play.pauseIconView.visibility)
        tap.performClick()
        // Playing for 700 ms after resuming moves the progress bar above 0.
        settle(700)
        assertTrue(play.videoPlayerView.isPlaying)
        assertTrue(screen.findViewById<SeekBar>(R.id.videoProgressBar).progress > 0)
    }

    @Test
    fun shareSendsTheLinkThroughTheChooserAndANonAuthorSeesNoDelete() {
        // Nobody is logged in, so the viewer is not the author of video 502.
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
        // Me's own list listens (Home's video pages have no receiver)
        server.logIn("10000000001")
        val home = home().get()
        home.findViewById<View>(R.id.main_me).performClick()
        settle(1500)
        // If 501 is absent, indexOf gives -1 and the missing view holder fails on !!.
        home.myList().findViewHolderForAdapterPosition(home.myVideos().indexOf(501))!!.itemView.performClick()
        val (screen, play) = play(shadowOf(app).nextStartedActivity)
        play.menu(R.id.id_video_detail_delete)!!.performClick()
        settle(1500)
        assertTrue(server.videos().none { it["id"].asInt == 501 })
        assertTrue(screen.isFinishing)
        assertFalse(501 in home.myVideos())
        assertTrue(503 in home.myVideos())
    }

    @Test
    fun onlyAUserAllowedToPostVideosGetsThePostButton() {
        server.logIn("10000000003") // isVideo 0
        val home = home()
        val button = home.get().videoPage().requireView().findViewById<View>(R.id.postVideo)
        assertEquals(View.GONE, button.visibility)
        server.logIn("10000000001") // isVideo 1: shown again on the page's return
        home.pause().resume()
        assertEquals(View.VISIBLE, button.visibility)
        // the right is checked again at the tap
        server.logIn("10000000003")
        // The tap is refused with a toast and starts no activity.
        button.performClick()
        assertEquals("尚未有权限。", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Home's post button, then the clip picked in the video-post page's gallery: the post screen and Home. */
    private fun postScreen(): Triple<ContainerActivity, VideoPostFragment, FragmentActivity> {
        server.logIn("10000000001")
        // Copied into the cache so that a file URI for it can be picked.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(File("stubs/server/files/videos/clip_2.mp4").readBytes()) }
        // the clip's frame, which the post screen grabs for the thumbnail
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(clip), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
        val home = home().get()
        home.videoPage().requireView().findViewById<View>(R.id.postVideo).performClick()
        val screen = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        (screen.current() as PickPhotoFragment).onImagePicked(Uri.fromFile(clip), "video/mp4")
        // Allows time for the pick to lead to VideoPostFragment and for the upload to end. The
        // server must then hold all of the clip's bytes under the post's fileUrl.
        settle(3000)
        val post = screen.current() as VideoPostFragment
        assertEquals(clip.readBytes().size, server.uploadedFile(post.fileUrl).size)
        return Triple(screen, post, home)
    }

    @Test
    fun aPickedVideoIsPostedOnlyWithTagTitleAndDescriptionAndShowsOnMe() {
        val (screen, post, home) = postScreen()
        val button = screen.findViewById<View>(R.id.videoPostBtn)
        button.performClick()
        assertEquals("至少选一个tag", ShadowToast.getTextOfLatestToast())
        post.descEditText.setText("说明")
        post.tagView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // With a tag and a description but no title, the title check fails; the checks run tag,
        // title, description.
        button.performClick()
        assertEquals("title is empty", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.videoTitle).setText("新视频")
        post.descEditText.setText("")
        button.performClick()
        assertEquals("description is empty", ShadowToast.getTextOfLatestToast())

        post.descEditText.setText("说明")
        assertTrue(button.isEnabled)
        button.performClick()
        settle(1500)
        assertEquals(screen.getString(R.string.postSuccess), ShadowToast.getTextOfLatestToast())
        // The new video is taken as the first in the server's list, and its picUrl must match an
        // upload of type 6.
        val posted = server.videos().first()
        assertEquals("新视频", posted["title"].asString)
        assertEquals(6, server.uploads().single { it["url"].asString == posted["picUrl"].asString }["type"].asInt)
        assertTrue(screen.isFinishing)
        home.findViewById<View>(R.id.main_me).performClick()
        settle(1500)
        assertTrue(posted["id"].asInt in home.myVideos())
    }

    @Test
    fun aFourthTagIsRefused() {
        val (screen, post) = postScreen()
        // Positions 0 to 3 are tapped. The fourth raises the tip toast and is not added, so the
        // joined ids stay 1,2,3.
        for (i in 0..3) post.tagView.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        assertEquals(screen.getString(R.string.video_post_category_tip_select), ShadowToast.getTextOfLatestToast())
        assertEquals("1,2,3", post.tagAdapter.buildCategoryIds())
    }
}
