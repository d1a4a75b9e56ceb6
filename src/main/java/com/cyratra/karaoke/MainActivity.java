/*
 * Shows the karaoke sound screen: a list of sound categories and eight vertical sliders. Every
 * change is sent over the serial port as a command code plus value, and saved in PreferenceStore
 * under a key that spells the same code in two hex digits. List selections go through onItemClick,
 * slider moves through onProgressChanged, and the reset button through onClick, which sets every
 * slider to 5. On resume the activity either asks KaraokeController to open, which later pushes
 * stored values back, or reapplies the stored slider values itself. The serial port, preferences
 * and controller are shared singletons fetched in initViews, so every handler relies on onCreate
 * having run first.
 */
package com.cyratra.karaoke;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SeekBar;

import com.cyratra.karaoke.settings.KaraokeController;
import com.cyratra.karaoke.settings.PreferenceStore;
import com.cyratra.karaoke.soundclassify.SoundClassifyAdapter;
import com.cyratra.karaoke.view.VerticalSeekBar;
import com.cyratra.utils.SerialPort;

import java.util.Arrays;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SoundClassifyAdapter.ItemSelectListener {

    private SoundClassifyAdapter classifyAdapter;
    private RecyclerView classifyList;

    private VerticalSeekBar soundSeekBar1;
    private VerticalSeekBar soundSeekBar2;
    private VerticalSeekBar soundSeekBar3;
    private VerticalSeekBar soundSeekBar4;
    private VerticalSeekBar soundSeekBar5;
    private VerticalSeekBar soundSeekBar6;
    private VerticalSeekBar soundSeekBar7;
    private VerticalSeekBar soundSeekBar8;
    private PreferenceStore prefs;
    private Button initialButton;
    /**
     * Adapter position in the first group, read from key "01" for the adapter and then overwritten
     * from clickPositionKey at the end of initViews.
     */
    private int clickPosition = 1;
    private int clickPosition2 = 1;
    private ExpandableListView classifyExpandableList;
    /**
     * Key under which onItemClick stores the raw adapter position of the last clicked item.
     */
    public final String clickPositionKey = "clickPosition";
    private SerialPort serialPort;
    private KaraokeController karaokeController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }


    private void initViews() {
        karaokeController = KaraokeController.getInstance(this);
        prefs = PreferenceStore.getInstance(this);
        classifyList = this.findViewById(R.id.classify_sound);
        classifyList.setLayoutManager(new LinearLayoutManager(this));
        // A missing "01" counts as 1 and a missing "02" as 0, the same defaults KaraokeController
        // uses when it resends these commands.
        clickPosition = prefs.getInt("01", 1);
        clickPosition2 = prefs.getInt("02", 0);
        Log.d("TAG_zero", "当前的点击状态：clickPosition:" + clickPosition + ",clickPosition2:" + clickPosition2);
        // Stored values are turned back into adapter positions: "01" holds 0–4 for positions 1–5
        // and "02" holds 0–4 for positions 7–11. A stored "01" of 2 therefore selects position 3,
        // and the default "02" of 0 selects position 7.
        classifyAdapter = new SoundClassifyAdapter(this, Arrays.asList(getResources().getStringArray(R.array.sound_classify)), clickPosition + 1, clickPosition2 + 7);
        classifyAdapter.setOnItemSelectListener(this);

        classifyList.setAdapter(classifyAdapter);
        soundSeekBar1 = findViewById(R.id.sound_seekbar1);
        soundSeekBar1.setOnSeekBarChangeListener(this);
        soundSeekBar2 = findViewById(R.id.sound_seekbar2);
        soundSeekBar2.setOnSeekBarChangeListener(this);
        soundSeekBar3 = findViewById(R.id.sound_seekbar3);
        soundSeekBar3.setOnSeekBarChangeListener(this);
        soundSeekBar4 = findViewById(R.id.sound_seekbar4);
        soundSeekBar4.setOnSeekBarChangeListener(this);
        soundSeekBar5 = findViewById(R.id.sound_seekbar5);
        soundSeekBar5.setOnSeekBarChangeListener(this);
        soundSeekBar6 = findViewById(R.id.sound_seekbar6);
        soundSeekBar6.setOnSeekBarChangeListener(this);
        soundSeekBar7 = findViewById(R.id.sound_seekbar7);
        soundSeekBar7.setOnSeekBarChangeListener(this);
        soundSeekBar8 = findViewById(R.id.sound_seekbar8);
        soundSeekBar8.setOnSeekBarChangeListener(this);
        initialButton = findViewById(R.id.sound_initial_bt);
        initialButton.setOnClickListener(this);
        // Reads the raw position saved by onItemClick; the adapter already received the "01" value
        // read above, so only this later value remains in the field.
        clickPosition = prefs.getInt(clickPositionKey, 0);
        classifyExpandableList = findViewById(R.id.classify_sound_elv);
        serialPort = SerialPort.getInstance(this);
    }

    //保持值一致
    public void applySeekBarValues(int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8) {
        /**
         * 这里设置进度
         */
        soundSeekBar1.setProgress(value1);
        soundSeekBar2.setProgress(value2);
        soundSeekBar3.setProgress(value3);
        soundSeekBar4.setProgress(value4);
        soundSeekBar5.setProgress(value5);
        soundSeekBar6.setProgress(value6);
        soundSeekBar7.setProgress(value7);
        soundSeekBar8.setProgress(value8);
        // Values go to the serial port as well as to the sliders. Arguments 6, 7 and 8 use
        // commands 12, 13 and 11, matching the order in which callers pass keys "0C", "0D" and
        // "0B".
        serialPort.send(6, value1);
        serialPort.send(7, value2);
        serialPort.send(8, value3);
        serialPort.send(9, value4);
        serialPort.send(10, value5);
        serialPort.send(12, value6);
        serialPort.send(13, value7);
        serialPort.send(11, value8);
        // Each slider is refreshed only after every progress value and serial command has been
        // set.
        soundSeekBar1.refresh();
        soundSeekBar2.refresh();
        soundSeekBar3.refresh();
        soundSeekBar4.refresh();
        soundSeekBar5.refresh();
        soundSeekBar6.refresh();
        soundSeekBar7.refresh();
        soundSeekBar8.refresh();
    }


    @Override
    public void onItemClick(View view, int position, boolean isCheck) {
        // The raw position is stored whichever branch below runs, including positions with no
        // case such as 0 or 6; the selection is reset after the new value is stored.
        prefs.setInt(clickPositionKey, position);
        // Positions 1–5 send command 1 with position minus 1 and save it under "01". Positions
        // 7–11 send command 2 with position minus 7 and save it under "02". For example, position
        // 9 sends command 2 with value 2.
        switch (position) {
            case 1:
                serialPort.send(1, 0);
                prefs.setInt("01", 0);
                break;
            case 2:
                serialPort.send(1, 1);
                prefs.setInt("01", 1);
                break;
            case 3:
                serialPort.send(1, 2);
                prefs.setInt("01", 2);
                break;
            case 4:
                serialPort.send(1, 3);
                prefs.setInt("01", 3);
                break;
            case 5:
                serialPort.send(1, 4);
                prefs.setInt("01", 4);
                break;
            case 7:
                serialPort.send(2, 0);
                prefs.setInt("02", 0);
                break;
            case 8:
                serialPort.send(2, 1);
                prefs.setInt("02", 1);
                break;
            case 9:
                serialPort.send(2, 2);
                prefs.setInt("02", 2);
                break;
            case 10:
                serialPort.send(2, 3);
                prefs.setInt("02", 3);
                break;
            case 11:
                serialPort.send(2, 4);
                prefs.setInt("02", 4);
                break;
            // Positions 12–14 are toggles: isCheck chooses value 1 or 0 for commands 3, 4 and 5,
            // recorded in checkedStates[0..2] and under keys "03" to "05".
            case 12:
                if (!isCheck) {
                    serialPort.send(3, 0);
                    checkedStates[0] = false;
                    prefs.setInt("03", 0);
                } else {
                    serialPort.send(3, 1);
                    checkedStates[0] = true;
                    prefs.setInt("03", 1);
                }
                break;
            case 13:
                if (!isCheck) {
                    serialPort.send(4, 0);
                    checkedStates[1] = false;
                    prefs.setInt("04", 0);
                } else {
                    serialPort.send(4, 1);
                    checkedStates[1] = true;
                    prefs.setInt("04", 1);
                }
                break;
            case 14:
                if (!isCheck) {
                    serialPort.send(5, 0);
                    checkedStates[2] = false;
                    prefs.setInt("05", 0);
                } else {
                    serialPort.send(5, 1);
                    checkedStates[2] = true;
                    prefs.setInt("05", 1);
                }
                break;
        }
        classifyAdapter.resetSelection();
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isCheck) {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sound_initial_bt:
                // Reset pushes 5 to all eight sliders and the serial port, then stores 5 under the
                // keys of sliders 1 to 7.
                applySeekBarValues(5,5,5,5,5,5,5,5);
                prefs.setInt("06", 5);
                prefs.setInt("07", 5);
                prefs.setInt("08", 5);
                prefs.setInt("09", 5);
                prefs.setInt("0A", 5);
                prefs.setInt("0C", 5);
                prefs.setInt("0D", 5);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // The fromUser flag is never checked, so any progress change that reaches this listener is
        // both sent and saved.
        switch (seekBar.getId()) {
            case R.id.sound_seekbar1:
                serialPort.send(6, i);
                prefs.setInt("06", i);
                break;
            case R.id.sound_seekbar2:
                serialPort.send(7, i);
                prefs.setInt("07", i);
                break;
            case R.id.sound_seekbar3:
                serialPort.send(8, i);
                prefs.setInt("08", i);
                break;
            case R.id.sound_seekbar4:
                serialPort.send(9, i);
                prefs.setInt("09", i);
                break;
            case R.id.sound_seekbar5:
                serialPort.send(10, i);
                prefs.setInt("0A", i);
                break;
            case R.id.sound_seekbar6:
                serialPort.send(12, i);
                prefs.setInt("0C", i);
                break;
            case R.id.sound_seekbar7:
                serialPort.send(13, i);
                prefs.setInt("0D", i);
                break;
            case R.id.sound_seekbar8:
                serialPort.send(11, i);
                // The eighth slider uses command 11 and key "0B", out of sequence with sliders 6
                // and 7.
                prefs.setInt("0B", i);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("TAG_zero", "onStartTrackingTouch:seekBar:" + seekBar.getId());

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("TAG_zero", "onStopTrackingTouch:seekBar:" + seekBar.getId());
    }

    /**
     * Toggle states for positions 12, 13 and 14, in that order; the initial values are fixed here,
     * not read from keys "03" to "05".
     */
    private boolean[] checkedStates = {false, true, false};

    @Override
    protected void onResume() {
        super.onResume();
        // A stopped controller is opened, and its delayed steps restore the stored values; a
        // running one gets the stored slider values reapplied here at once.
        if (!karaokeController.isRunning()){
            karaokeController.open();
        }else {
            applySeekBarValues(prefs.getInt("06",5),prefs.getInt("07",5),prefs.getInt("08",5),prefs.getInt("09",5),prefs.getInt("0A",5),prefs.getInt("0C",5),prefs.getInt("0D",5),prefs.getInt("0B",5));
        }

        // needsRefresh is set by open(), so the list selection is reset once after each open, and
        // the flag is cleared so later resumes skip it.
        if (KaraokeController.getInstance(this).needsRefresh){
            classifyAdapter.resetSelection();
            KaraokeController.getInstance(this).needsRefresh=false;
        }
    }
}
