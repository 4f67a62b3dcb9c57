/*
 * Builds a fixed model with three columns, one section holding two rows and a footer, and per-row
 * values and editability keyed by row id, then by column key. The constructors chain down to the
 * three-argument one. Its two flags change only the expandable flag of the Bolts row and the group
 * index of the Nuts row, plus the group names.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGFieldSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSectionSchema;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test data: an STGModel as the server fills it (a section with two rows and a footer), sent by the stand-in. */
public class SectionedModel extends STGModel {
    public SectionedModel() {
        // Neither expandable nor grouped.
        this(false);
    }

    /** With expandable true the first row (Bolts) can be expanded to show a detail. */
    public SectionedModel(boolean expandable) {
        this(expandable, false);
    }

    /** With grouped true Bolts is in the section group Parts (0) and Nuts in Extras (1). */
    public SectionedModel(boolean expandable, boolean grouped) {
        STGFieldSchema text = new STGFieldSchema(STGFieldSchema.Type.ASCII, 30);
        // With pattern #,##0.00 a value of 100 shows as 100.00, the text the container test looks
        // for.
        STGFieldSchema number = new STGFieldSchema(STGFieldSchema.Type.BCD, 8, 2, "#,##0.00", '\'', '.');
        // The first two columns use the section and row caption constants; the Quantity column has
        // key 2L, which the values and editable maps below use.
        setColumnData(Arrays.asList(
                new STGColumnSchema("Section", "Section", text, null, STGColumnSchema.COLUMN_SECTION_CAPTIONS, 0, -1, false, true, "", 120, false, false),
                new STGColumnSchema("Article", "Article", text, null, STGColumnSchema.COLUMN_ROW_CAPTIONS, 0, -1, false, true, "", 120, false, false),
                new STGColumnSchema("Quantity", "Quantity", number, null, 2L, 0, -1, true, true, "", 90, true, false)), true);
        List<STGRowSchema> rows = new ArrayList<>();
        // Row 1 of section 10; the expandable flag is passed through and its group index is always
        // 0.
        rows.add(new STGRowSchema(1, "Bolts", 10L, true, expandable, false, false, false, 0));
        // Group index 1 only when grouped, otherwise 0 like Bolts.
        rows.add(new STGRowSchema(2, "Nuts", 10L, true, false, false, false, false, grouped ? 1 : 0));
        Map<Long, STGSectionSchema> sections = new HashMap<>();
        // Section 10, Hardware, with footer row 101, Total.
        sections.put(10L, new STGSectionSchema(10L, "Hardware", true,
                new STGRowSchema[] {new STGRowSchema(101, "Total", 10L, false, false, false, true, false, 0)}));
        Map<Integer, Map<Long, Object>> values = new HashMap<>();
        Map<Integer, Map<Long, Boolean>> editable = new HashMap<>();
        // Rows 1 and 2: key 1L holds the name and key 2L the quantity id * 100, so Bolts gets 100
        // and Nuts 200; the quantity is marked editable for both.
        for (int id = 1; id <= 2; id++) {
            Map<Long, Object> v = new HashMap<>();
            v.put(1L, id == 1 ? "Bolts" : "Nuts");
            v.put(2L, new BigDecimal(id * 100));
            values.put(id, v);
            Map<Long, Boolean> e = new HashMap<>();
            e.put(2L, true);
            editable.put(id, e);
        }
        Map<Long, Object> total = new HashMap<>();
        // A fixed total of 300, equal to 100 + 200; it is not computed from the rows.
        total.put(2L, new BigDecimal(300));
        values.put(101, total);
        Map<Integer, String> groups = new HashMap<>();
        // Without grouping the group map stays empty.
        if (grouped) {
            groups.put(0, "Parts");
            groups.put(1, "Extras");
        }
        setRowData(rows, sections, groups, new ArrayList<>(), values, editable);
        setInitialSortData(-1, 0);
    }
}
