/*
 * Robolectric checks of the first screen. The codes in the raw resource must be copied once into
 * the store and each must appear as one grid cell with its title and an icon chosen by type, while
 * the overlay stays hidden and the bottom sheet starts below the screen. A second test pins the
 * offsets GridSpacingItemDecoration gives two positions in a two-column grid, with and without
 * edge spacing. The copy is checked by reading the store's file directly rather than through a
 * query.
 */
package telvalio.ideiasfactory.com.telvalio;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ideiasfactory.tmnussd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import io.realm.Realm;
import telvalio.ideiasfactory.com.telvalio.activities.MainActivity;
import telvalio.ideiasfactory.com.telvalio.model.Code;
import telvalio.ideiasfactory.com.telvalio.phone.GridSpacingItemDecoration;
import telvalio.ideiasfactory.com.telvalio.phone.PhoneCaller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lays out every cell, so the grid's child count can equal the number of codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {

    @Test
    public void startCopiesTheCodesOnceAndShowsEachInTheGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The raw resource is the reference; the test application has already run onCreate once,
        // so the store should hold the same count.
        List<Code> codes = PhoneCaller.loadCodes(app);
        assertEquals(codes.size(), storedCodes(app).size());
        app.onCreate();
        assertEquals("a second start copies nothing", codes.size(), storedCodes(app).size());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rvCodeList);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(codes.size(), grid.getChildCount());
        for (int i = 0; i < codes.size(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals(codes.get(i).getTitle(), ((TextView) cell.findViewById(R.id.tvTitle)).getText().toString());
            int type = codes.get(i).getType();
            int icon = type == 1 || type == 4 ? R.drawable.ic_phone_white_24dp : R.drawable.ic_message_white_24dp;
            assertEquals(icon, shadowOf(((ImageView) cell.findViewById(R.id.ivItemIcon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rlBackgroundTransparent).getVisibility());
        // A sheet whose top sits at the drawer's bottom edge starts fully off screen.
        assertEquals(activity.findViewById(R.id.drawer_layout).getHeight(), activity.findViewById(R.id.bottom_sheet).getTop());
    }

    @Test
    public void gridSpacingGivesTheFirstAndLaterRowsTheirOffsets() {
        // Rects are left, top, right, bottom. With two columns, position 1 is the second column of
        // the first row and position 2 the first column of the second row. With edges both get 30
        // at the outer side and 15 at the inner one, and only the first row gets a top of 30.
        GridSpacingItemDecoration edges = new GridSpacingItemDecoration(2, 30, true);
        assertEquals(new Rect(15, 30, 30, 30), offsets(edges, 1));
        assertEquals(new Rect(30, 0, 15, 30), offsets(edges, 2));
        // Without edges the outer sides get 0. Position 1 has 15 at its left, and position 2 has
        // 15 at its right plus a top of 30, because it starts a later row.
        GridSpacingItemDecoration inner = new GridSpacingItemDecoration(2, 30, false);
        assertEquals(new Rect(15, 0, 0, 0), offsets(inner, 1));
        assertEquals(new Rect(0, 30, 15, 0), offsets(inner, 2));
    }

    private static Rect offsets(GridSpacingItemDecoration decoration, final int position) {
        Context context = RuntimeEnvironment.getApplication();
        // The decoration asks the parent for the child's position, so overriding that call lets
        // the test pick the position without an adapter.
        RecyclerView parent = new RecyclerView(context) {
            @Override
            public int getChildAdapterPosition(View child) {
                return position;
            }
        };
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, new View(context), parent, new RecyclerView.State());
        return rect;
    }

    private static List<?> storedCodes(Context context) throws Exception {
        File file = new File(context.getFilesDir(), Realm.FILE_NAME);
        // The file holds a long followed by a serialized list; the long is read only to reach the
        // list.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            in.readLong();
            return (List<?>) in.readObject();
        }
    }
}
