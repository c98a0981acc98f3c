package prilatia.net.optixapp.menu.adapter

/**
 * A row of the menu: type 1 entry, 2 user header, 3 version, 4 active booking. The section flags
 * are set through the set… functions while the sections are put together.
 */
class NavigationItem(
    val type: Int,
    val title: String,
    val iconRes: Int,
    private var isFirstSectionRow: Boolean,
    private var isLastSectionRow: Boolean,
    private var isShowSectionBottomBorder: Boolean,
    val userId: Int = -1,
    val fName: String = "",
    val lName: String = "",
    val email: String = "",
    val image: String = ""
) {
    fun setFirstSectionRow(first: Boolean) {
        isFirstSectionRow = first
    }

    fun setLastSectionRow(last: Boolean) {
        isLastSectionRow = last
    }

    fun setShowSectionBottomBorder(show: Boolean) {
        isShowSectionBottomBorder = show
    }

    /**
     * Entry rows hide their divider when this is true.
     */
    fun lastSectionRow() = isLastSectionRow

    /**
     * SpaceDecorator draws its gap below each row for which this is true.
     */
    fun showsSectionBottomBorder() = isShowSectionBottomBorder
}
