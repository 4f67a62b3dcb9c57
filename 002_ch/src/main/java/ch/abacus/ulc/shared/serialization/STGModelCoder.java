/*
 * Serializes an STGModel together with its schema parts. register installs the model coder plus
 * nested coders for columns, rows, sections, field schemas, selection values and editor types; the
 * model coder hands its collections to out.writeObject, so elements of those types go through the
 * nested coders. readObject reads the same sequence, copies the untyped arrays and maps into typed
 * lists and maps, and then configures a new STGModel. Every writer and its reader must list fields
 * in the same order and with the same types.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGFieldSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSectionSchema;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializes a <code>STGModel</code> object.
 */
public class STGModelCoder implements IStreamCoder {

    /**
     * Both sides must run this before an STGModel is coded, since the model's elements are written
     * and read through whatever coders the registry holds for their classes.
     */
    public static void register(CoderRegistry registry) {
        registry.registerCoder(STGModel.class, new STGModelCoder());
        registry.registerCoder(STGColumnSchema.class, new STGColumnSchemaCoder());
        registry.registerCoder(STGRowSchema.class, new STGRowSchemaCoder());
        registry.registerCoder(STGSectionSchema.class, new STGSectionSchemaCoder());
        registry.registerCoder(STGFieldSchema.class, new STGFieldSchemaCoder());
        registry.registerCoder(STGSelectionValue.class, new STGSelectionValueCoder());
        registry.registerCoder(STGModel.EditorType.class, new STGEditorTypeCoder());
    }

    @Override
    public String getPeerClassName() {
        return STGModel.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Object d) throws IOException {
        STGModel data = (STGModel) d;
        
        // Sort settings come first in the stream but are applied last in readObject, after the
        // column and row data are set.
        out.writeInt(data.getInitialSortColumn());
        out.writeInt(data.getInitialSortOrder());
        
        // Lists travel as Object arrays; readObject casts each back to Object[] and copies it into
        // a typed list, so an element of another type fails there with ClassCastException.
        out.writeObject(data.getColumns().toArray());
        out.writeObject(data.getRows().toArray());
        // Maps are written as they are; readObject casts each one to HashMap, so the stream must
        // decode them as HashMap.
        out.writeObject(data.getSections());
        out.writeObject(data.getSectionGroupCaptions());
        out.writeObject(data.getFooters().toArray());
        out.writeObject(data.getValues());
        out.writeObject(data.getEditableMap());
        // Written last, after all collections; readObject reads it only inside the setColumnData
        // call, which keeps the read order the same as this write order.
        out.writeBoolean(data.isShowSectionCaptionColumn());
    }

    @Override
    public Object readObject(IObjectInputStream in) throws IOException {
        int sortColumn = in.readInt();
        int sortOrder = in.readInt();
        
        // The decoded array's length is used as the initial capacity of the typed list.
        Object[] listData = (Object[]) in.readObject();
        List<STGColumnSchema> columns = new ArrayList<STGColumnSchema>(listData.length);
        for (Object data : listData) {
            columns.add((STGColumnSchema) data);
        }

        listData = (Object[]) in.readObject();
        List<STGRowSchema> rows = new ArrayList<STGRowSchema>(listData.length);
        for (Object data : listData) {
            rows.add((STGRowSchema) data);
        }
        
        // Raw map copied into a typed map; keys must decode as Long and values as
        // STGSectionSchema, otherwise the casts throw.
        HashMap mapData = (HashMap) in.readObject();
        Map<Long, STGSectionSchema> sections = new HashMap<Long, STGSectionSchema>();
        for (Object key : mapData.keySet()) {
            sections.put((Long) key, (STGSectionSchema) mapData.get(key));
        }

        mapData = (HashMap) in.readObject();
        Map<Integer, String> sectionGroupCaptions = new HashMap<Integer, String>();
        for (Object key : mapData.keySet()) {
            sectionGroupCaptions.put((Integer) key, (String) mapData.get(key));
        }

        listData = (Object[]) in.readObject();
        List<STGRowSchema> footers = new ArrayList<STGRowSchema>(listData.length);
        for (Object data : listData) {
            footers.add((STGRowSchema) data);
        }
        
        // Two-level map: outer keys are cast to Integer, each value is itself a HashMap whose keys
        // are cast to Long; the innermost values stay untyped Objects.
        mapData = (HashMap) in.readObject();
        Map<Integer, Map<Long, Object>> values = new HashMap<Integer, Map<Long, Object>>();
        for (Object key : mapData.keySet()) {
            HashMap mapData2 = (HashMap) mapData.get(key);
            Map<Long, Object> rowValues = new HashMap<Long, Object>();
            for (Object key2 : mapData2.keySet()) {
                rowValues.put((Long) key2, mapData2.get(key2));
            }
            values.put((Integer) key, rowValues);
        }

        // Same two-level layout as the values map, but the inner values are cast to Boolean.
        mapData = (HashMap) in.readObject();
        Map<Integer, Map<Long, Boolean>> editableMap = new HashMap<Integer, Map<Long, Boolean>>();
        for (Object key : mapData.keySet()) {
            HashMap mapData2 = (HashMap) mapData.get(key);
            Map<Long, Boolean> rowValues = new HashMap<Long, Boolean>();
            for (Object key2 : mapData2.keySet()) {
                rowValues.put((Long) key2, (Boolean) mapData2.get(key2));
            }
            editableMap.put((Integer) key, rowValues);
        }
        
        // The show-caption-column flag is the last item in the stream, so reading it here as an
        // argument keeps the order intact.
        STGModel model = new STGModel();
        model.setColumnData(columns, in.readBoolean());
        model.setRowData(rows, sections, sectionGroupCaptions, footers, values, editableMap);
        model.setInitialSortData(sortColumn, sortOrder);
        return model;
    }

    private static class STGColumnSchemaCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGColumnSchema.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            STGColumnSchema data = (STGColumnSchema) d;
            out.writeUTF(data.getDisplayName());
            out.writeUTF(data.getToolTipText());
            // The field schema and the selection value array are written as objects, so the
            // registered STGFieldSchemaCoder and STGSelectionValueCoder code them.
            out.writeObject(data.getFormat());
            out.writeObject(data.getSelectionValues());
            out.writeLong(data.getId());
            out.writeInt(data.getFindMethod());
            out.writeInt(data.getSelectionValuesDisplayType());
            out.writeBoolean(data.isEditable());
            out.writeBoolean(data.isVisible());
            out.writeUTF(data.getFormula());
            out.writeInt(data.getFieldWidth());
            out.writeBoolean(data.isSummable());
            out.writeBoolean(data.isMeanable());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            // Java evaluates these arguments left to right, so the constructor's parameter order
            // must match the write order above exactly; swapping two reads of the same type would
            // silently mix up fields.
            return new STGColumnSchema(in.readUTF(),
                                       in.readUTF(),
                                       (STGFieldSchema) in.readObject(),
                                       (STGSelectionValue[]) in.readObject(),
                                       in.readLong(),
                                       in.readInt(),
                                       in.readInt(),
                                       in.readBoolean(),
                                       in.readBoolean(),
                                       in.readUTF(),
                                       in.readInt(),
                                       in.readBoolean(),
                                       in.readBoolean());
        }

    }

    private static class STGRowSchemaCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGRowSchema.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            STGRowSchema data = (STGRowSchema) d;
            out.writeInt(data.getRowId());
            out.writeUTF(data.getCaption());
            out.writeLong(data.getSectionId());
            out.writeBoolean(data.isEditable());
            out.writeBoolean(data.isExpandable());
            out.writeBoolean(data.isExpanded());
            out.writeBoolean(data.isFooterRow());
            out.writeBoolean(data.hasPopupItem());
            out.writeInt(data.getSectionGroupHeaderId());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            // The five booleans are read in the written order: editable, expandable, expanded,
            // footer row, popup item.
            return new STGRowSchema(in.readInt(),
                                    in.readUTF(),
                                    in.readLong(),
                                    in.readBoolean(),
                                    in.readBoolean(),
                                    in.readBoolean(),
                                    in.readBoolean(),
                                    in.readBoolean(),
                                    in.readInt());
        }

    }

    private static class STGSectionSchemaCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGSectionSchema.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            STGSectionSchema data = (STGSectionSchema) d;
            out.writeLong(data.getSectionId());
            out.writeUTF(data.getSectionName());
            out.writeBoolean(data.isExpanded());
            out.writeObject(data.getFooterSchema());
            out.writeInt(data.getSectionGroupHeaderId());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            // The footer schema is decoded as an STGRowSchema array through the registered row
            // coder.
            return new STGSectionSchema(in.readLong(), in.readUTF(), in.readBoolean(), (STGRowSchema[]) in.readObject(), in.readInt());
        }

    }

    private static class STGFieldSchemaCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGFieldSchema.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            STGFieldSchema data = (STGFieldSchema) d;
            // The type enum travels by its toString text; the reader passes it to valueOf, which
            // throws IllegalArgumentException if the text is not a constant name of
            // STGFieldSchema.Type.
            out.writeUTF(data.getType().toString());
            out.writeInt(data.getNumRows());
            out.writeInt(data.getLength());
            out.writeInt(data.getPlacesPreDec());
            out.writeInt(data.getPlacesPostDec());
            // Only the pattern is sent; the reader builds new DecimalFormat(pattern), which takes
            // the reader's default-locale symbols, so separators may differ from the writer's.
            out.writeUTF(data.getDecimalFormat().toPattern());
            out.writeBoolean(data.isGrowVertically());
            out.writeUTF(data.getNumberFormatPattern());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            return new STGFieldSchema(STGFieldSchema.Type.valueOf(in.readUTF()),
                                      in.readInt(),
                                      in.readInt(),
                                      in.readInt(),
                                      in.readInt(),
                                      new DecimalFormat(in.readUTF()),
                                      in.readBoolean(),
                                      in.readUTF());
        }

    }

    private static class STGSelectionValueCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGSelectionValue.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            STGSelectionValue data = (STGSelectionValue) d;
            out.writeUTF(data.getDisplayName());
            // BigDecimal text round-trips exactly, scale included: "1.50" comes back as 1.50 with
            // scale 2, and exponent forms such as "1E+3" are accepted by new BigDecimal(String).
            out.writeUTF(data.getMinValue().toString());
            out.writeUTF(data.getMaxValue().toString());
            out.writeUTF(data.getSelectionValue().toString());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            return new STGSelectionValue(in.readUTF(),
                                         new BigDecimal(in.readUTF()),
                                         new BigDecimal(in.readUTF()),
                                         new BigDecimal(in.readUTF()));
        }

    }

    private static class STGEditorTypeCoder implements IStreamCoder {

        @Override
        public String getPeerClassName() {
            return STGModel.EditorType.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object d) throws IOException {
            // valueOf on the reading side expects a constant name, so this relies on EditorType's
            // toString returning that name.
            out.writeUTF(d.toString());
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            return STGModel.EditorType.valueOf(in.readUTF());
        }

    }

}
