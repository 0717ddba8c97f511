/*
 * Binds two installments decoded from JSON through EmiDetailAdapter and checks each row's number,
 * date, status text and amount colour. The first is paid (status 1) and the second pending (status
 * 0); the helpers build each row by hand, as a RecyclerView would, and read the text of a view by
 * its id.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ralsarix.eld.adapter.EmiDetailAdapter;
import com.ralsarix.eld.models.EmiDatum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InstallmentRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowsAreNumberedFromOneAndColouredByStatus() {
        // Dates come in "year-month-day hour:minute:second" form; the rows are expected to show
        // them as day, short month name and year.
        EmiDatum[] emis = new Gson().fromJson("[{\"amount\":2500.0,\"emiDate\":\"2026-10-05 10:00:00\",\"status\":1},"
                + "{\"amount\":2500.6,\"emiDate\":\"2026-11-05 13:00:00\",\"status\":0}]", EmiDatum[].class);
        EmiDetailAdapter adapter = new EmiDetailAdapter(context, Arrays.asList(emis));

        View paid = bind(adapter, 0);
        assertEquals("Installment #1", text(paid, R.id.id));
        assertEquals("05-Oct-2026", text(paid, R.id.date));
        assertEquals("Payment Complete", text(paid, R.id.des));
        assertEquals(ContextCompat.getColor(context, R.color.green), ((TextView) paid.findViewById(R.id.amount)).getCurrentTextColor());
        // A paid row is expected to hide its progress bar.
        assertEquals(View.GONE, paid.findViewById(R.id.progressBar25).getVisibility());

        View pending = bind(adapter, 1);
        assertEquals("Installment #2", text(pending, R.id.id));
        assertEquals("05-Nov-2026", text(pending, R.id.date));
        assertEquals("Payment pending", text(pending, R.id.des));
        assertEquals(ContextCompat.getColor(context, R.color.red), ((TextView) pending.findViewById(R.id.amount)).getCurrentTextColor());
        // 2500.6 is expected to be rounded to a whole 2501 and shown with a thousands separator.
        assertTrue(text(pending, R.id.amount).endsWith("2,501"));
    }

    /**
     * A FrameLayout stands in as the parent to inflate against, and view type 0 is passed since
     * the adapter is only used with one kind of row here.
     */
    private View bind(EmiDetailAdapter adapter, int position) {
        EmiDetailAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
