/*
 * Catalogs the fully qualified names of client-side property inspector renderer and editor classes
 * as enum constants, so the shared package holds them as plain strings rather than class
 * references. Each constant stores one name through the private constructor and returns it from
 * getClassName. Several constants name the same class. For example, POSITION_EDITOR_CLASS and
 * DECIMAL_SIMPLE_SINGLE_ITEM_EDITOR_CLASS both yield DecimalSingleItemEditor, so a class name
 * cannot be traced back to a single constant.
 */
package ch.abacus.ulc.shared.pandora.propertyinspector;

public enum ClientClassCatalog
{
	/**
	 * Generic renderers; the nine class names in this group are all different from one another.
	 */
	STRING_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	BASE_CELL_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.BaseCellRenderer"),
	BOOLEAN_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.BooleanRenderer"),
	CATEGORY_CELL_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.CategoryCellRenderer"),
	DYNAMIC_CELL_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.DynamicCellRenderer"),
	ICON_LIST_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.IconListRenderer"),
	PROPERTY_INSPECTOR_CELL_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.PropertyInspectorCellRenderer"),
	PROPERTY_NAME_CELL_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.PropertyNameCellRenderer"),
	PROPERTY_VALUE_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.PropertyValueRenderer"),

	/**
	 * Simple single-value editors for string, boolean and integer values; the decimal editor is
	 * listed further down.
	 */
	STRING_SIMPLE_SINGLE_ITEM_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.StringSingleItemEditor"),
	BOOLEAN_SIMPLE_SINGLE_ITEM_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.BooleanSingleItemEditor"),
	INTEGER_SIMPLE_SINGLE_ITEM_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.IntegerSingleItemEditor"),

	/**
	 * List-style editors, each naming a different class from the editor.list package.
	 */
	BASE_STRING_LIST_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	BORDER_LINE_STYLE_LIST_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BorderLineStyleEditor"),
	DYNAMIC_LIST_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.DynamicListEditor"),
	EDITABLE_STRING_LIST_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.EditableStringListEditor"),

	/**
	 * Property-specific editors that reuse the generic classes above by name. ALIGNER, COLOR,
	 * FIELD and SECTION all resolve to BaseStringListEditor. Editing one string here changes only
	 * that constant, not the others that share the same class.
	 */
	POSITION_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.DecimalSingleItemEditor"),
	ALIGNER_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	EXPRESSION_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.StringSingleItemEditor"),
	DECIMAL_SIMPLE_SINGLE_ITEM_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.DecimalSingleItemEditor"),
	COLOR_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	DISPLAY_NAME_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.StringSingleItemEditor"),
	LABEL_TYPE_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.list.EditableStringListEditor"),
	PICTURE_EXPRESSION_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.simple.StringSingleItemEditor"),
	FIELD_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	SECTION_EDITOR_CLASS(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),

	/**
	 * Property-specific renderers that resolve to StringRenderer. From here to the end of the
	 * list, BORDER_LINE_STYLE_LIST_RENDERER is the only renderer that names another class.
	 */
	POSITION_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	ALIGNER_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	FONT_NAME_RENDERER_CLASS(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),

	BASE_STRING_LIST_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	DECORATED_STRING_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	BORDER_LINE_STYLE_LIST_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.BorderLineStyleTableCellRenderer"),
	COLOR_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	BARCODE_RATIO_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	LABEL_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	NUMERIC_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),

	/**
	 * The content, check and group editors share BaseStringListEditor, as do the event, visibility
	 * and section flow editors below.
	 */
	DB_CONTENT_TYPE_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	CHECKTYPE_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	GROUPNAME_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),

	GROUPNAME_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),

	MULTI_EVENT_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	SINGLE_EVENT_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer"),
	MULTI_EVENT_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	SINGLE_EVENT_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),

	VISIBILITY_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),

	SECTION_FLOW_EDITOR(
			"ch.abacus.ulc.client.pi.display.editor.list.BaseStringListEditor"),
	SECTION_FLOW_RENDERER(
			"ch.abacus.ulc.client.pi.display.renderer.StringRenderer");


	/**
	 * Fully qualified class name, fixed once the constant is constructed.
	 */
	private final String sClassName;
	/**
	 * Runs once per constant, with that constant's string, when the enum class is initialized.
	 */
	private ClientClassCatalog(final String sClassName)
	{
		this.sClassName = sClassName;
	}

	/**
	 * Returns the stored name as given; nothing here checks that such a class exists.
	 */
	public String getClassName()
	{
		return this.sClassName;
	}

}
