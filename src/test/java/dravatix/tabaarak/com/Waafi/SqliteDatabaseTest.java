/*
 * Checks the rate cache on a Robolectric database. Rows of two companies are added and one is
 * changed through updateRate. listRates filters by company, getrate's cursor returns every row
 * with the SQN in column 0, and deleteallRates empties the table.
 */
package dravatix.tabaarak.com.Waafi;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dravatix.tabaarak.com.Waafi.Database.SqliteDatabase;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest {

    @Test
    public void cachesListsUpdatesAndClearsRates() {
        SqliteDatabase cache = new SqliteDatabase(RuntimeEnvironment.getApplication());
        // Rows are built as SQN, Amount, Backage, Status, BankAccNo and CompID, the order that
        // toString prints below.
        cache.addallRates(new GetRates.Data("1", "0.5", "100", "1", "32293026", "1"));
        cache.addallRates(new GetRates.Data("4", "0.5", "150", "1", "32293026", "2"));
        // Same SQN 4 with Amount 0.5 to 0.75, Backage 150 to 200 and Status 1 to 0; company two
        // still lists one row, so the update replaces the row instead of inserting one.
        cache.updateRate(new GetRates.Data("4", "0.75", "200", "0", "32293026", "2"));

        List<GetRates.Data> somtel = cache.listRates("2");
        assertEquals(1, somtel.size());
        assertEquals("Data{SQN='4', Amount='0.75', Backage='200', Status='0', BankAccNo='32293026', CompID='2'}",
                somtel.get(0).toString());

        List<String> sqns = new ArrayList<>();
        try (Cursor c = cache.getrate()) {
            while (c.moveToNext()) {
                sqns.add(c.getString(0));
            }
        }
        // Rows of both companies come back, so getrate does not filter by company.
        assertEquals(List.of("1", "4"), sqns);

        cache.deleteallRates();
        assertEquals(0, cache.listRates("1").size() + cache.listRates("2").size());
    }
}
