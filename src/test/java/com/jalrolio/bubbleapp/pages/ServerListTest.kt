/*
 * Exercises BubbleListActivity against a stored list with two NuNqSa entries and one wo_Al entry.
 * The list shows a fast-server row followed by the two NuNqSa countries and marks the current
 * server. A pick either returns straight to MainActivity or, while connected, first asks before
 * disconnecting. openList lays the RecyclerView out by hand so its rows exist, and row and checks
 * then read the first three rows.
 */
package com.jalrolio.bubbleapp.pages

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bubble.TimerFormatter
import com.bubble.fast.connection.tool.R
import com.jalrolio.bubbleapp.TestBackend
import com.jalrolio.bubbleapp.app.App
import com.jalrolio.bubbleapp.ui.list.BubbleListActivity
import com.jalrolio.bubbleapp.ui.main.MainActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * Builds one entry in the stored list's raw format, varying only the ip and country and
     * keeping every other field fixed.
     */
    private fun server(ip: String, country: String) =
        """{"HRaqW":"$ip","XAYCIu":443,"IDbmlNdb":"pw","kEe":"aes-256-gcm","wrmzgAbBw":"City","Fyiw":"$country"}"""
    private val norway = """{"bubble_city":"City","bubble_country":"Norway","bubble_ip":"10.0.0.1","bubble_cc":"aes-256-gcm","bubble_port":443,"bubble_password":"pw","bubble_check":false,"bubble_best":false}"""

    @Before
    fun setUp() {
        TestBackend.start()
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java,
            "com.bubble.fast.connection.tool.androidx-startup")
        App.getMmkv().encode("sendServerData", """{"code":"0","msg":"","data":{"NuNqSa":[${server("10.0.0.1", "Norway")},""" +
            """${server("10.0.0.2", "Sweden")}],"wo_Al":[${server("10.0.0.9", "Norway")}]}}""")
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun openList(intent: Intent): Pair<BubbleListActivity, RecyclerView> {
        val list = Robolectric.buildActivity(BubbleListActivity::class.java, intent).setup().get()
        idle()
        val rv = list.binding.recyclerView
        // Without a measure and layout pass no rows are bound, so findViewHolderForAdapterPosition
        // returns null and row's !! throws.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return list to rv
    }

    /**
     * An entry is true where that row's check icon was created from ic_item_check.
     */
    private fun checks(rv: RecyclerView) = (0 until 3).map {
        shadowOf(row(rv, it).requireViewById<ImageView>(R.id.img_chek).drawable).createdFromResId == R.drawable.ic_item_check
    }

    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun listFromMainScreenShowsFastAndServersAndPickGoesBackToMain() {
        TimerFormatter.running = true // as in a fresh process
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The guide is turned off before buttonLayout is tapped, and that tap then opens the list.
        main.binding.setShowGuide(false)
        idle()
        main.binding.buttonLayout.performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        // The default of true makes a missing extra fail, so the main screen must report not
        // connected.
        assertEquals(false, intent.getBooleanExtra("whetherBaConnected", true))
        val (list, rv) = openList(intent)
        val names = (0 until 3).map { row(rv, it).requireViewById<TextView>(R.id.txt_country).text.toString() }
        assertEquals(listOf(list.getString(R.string.fast_service), "Norway", "Sweden"), names)
        // A cold start takes the fast server as the current one.
        assertEquals(listOf(true, false, false), checks(rv))

        // Row 2 is Sweden. Picking it while not connected finishes the list at once, and
        // MainActivity then shows Sweden and stores 10.0.0.2.
        row(rv, 2).performClick()
        idle()
        assertTrue(list.isFinishing)
        assertEquals("Sweden", main.binding.countryText.text.toString())
        assertTrue(App.getMmkv().decodeString("currentServerData")!!.contains("10.0.0.2"))
    }

    @Test
    fun pickWhileConnectedAsksBeforeDisconnecting() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BubbleListActivity::class.java)
            .putExtra("whetherBaConnected", true).putExtra("currentBaService", norway)
        val (list, rv) = openList(intent)
        assertEquals(listOf(false, true, false), checks(rv))
        row(rv, 2).performClick()
        // The pick opens a dialog instead of finishing the list. Only the positive button leads on
        // to finishing.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure to disconnect current server", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(list.isFinishing)
    }

    @Test
    fun listLeftBehindNoLongerHearsTheBackAdEvent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BubbleListActivity::class.java).putExtra("currentBaService", norway)
        val controller = Robolectric.buildActivity(BubbleListActivity::class.java, intent).setup()
        controller.pause().stop().destroy()
        // The assert below fails if the event still reaches the destroyed list and finishes it.
        LiveEventBus.get<Boolean>("plugBaBackAdShow").post(true)
        idle()
        assertFalse(controller.get().isFinishing)
    }
}
