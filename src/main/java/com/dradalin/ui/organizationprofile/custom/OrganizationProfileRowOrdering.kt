/*
 * Sorts organization profile rows and custom row placements into sections, then merges built-in
 * and custom rows into one ordered list for a section. A Before or After placement takes its
 * section from its anchor row, while a SectionStart or SectionEnd placement names its section
 * directly. When there is no destination, all custom rows are dropped before merging.
 */
package com.dradalin.ui.organizationprofile.custom

internal val OrganizationProfileRow.section: OrganizationProfileSection
  get() =
    when (this) {
      OrganizationProfileRow.Members,
      OrganizationProfileRow.VerifiedDomains, -> OrganizationProfileSection.Profile
      OrganizationProfileRow.LeaveOrganization,
      OrganizationProfileRow.DeleteOrganization, -> OrganizationProfileSection.Actions
    }

internal val OrganizationProfileCustomRowPlacement.section: OrganizationProfileSection
  get() =
    when (this) {
      is OrganizationProfileCustomRowPlacement.Before -> row.section
      is OrganizationProfileCustomRowPlacement.After -> row.section
      is OrganizationProfileCustomRowPlacement.SectionStart -> section
      is OrganizationProfileCustomRowPlacement.SectionEnd -> section
    }

/**
 * When hasDestination is false, this returns an empty list, so no custom rows are rendered at all.
 */
internal fun effectiveOrganizationProfileCustomRows(
  customRows: List<OrganizationProfileCustomRow>,
  hasDestination: Boolean,
): List<OrganizationProfileCustomRow> = if (hasDestination) customRows else emptyList()

/**
 * Interleaves built-in rows with custom rows, honoring per-row [OrganizationProfileCustomRowPlacement.Before]
 * and [OrganizationProfileCustomRowPlacement.After] anchors within a section.
 */
internal fun buildOrganizationProfileRenderedRows(
  builtInRows: List<OrganizationProfileRow>,
  section: OrganizationProfileSection,
  customRows: List<OrganizationProfileCustomRow>,
): List<OrganizationProfileListRow> {
  // This keeps only custom rows whose placement resolves to this section. A Before or After row
  // anchored to a row in another section is left out here.
  val sectionCustomRows = customRows.filter { it.placement.section == section }
  val sectionStartRows =
    sectionCustomRows.filter { it.placement is OrganizationProfileCustomRowPlacement.SectionStart }
  val sectionEndRows =
    sectionCustomRows.filter { it.placement is OrganizationProfileCustomRowPlacement.SectionEnd }

  // groupBy keeps the input order within each anchor. If an anchor row is missing from
  // builtInRows, it is never looked up, so its custom rows are left out.
  val beforeByRow =
    sectionCustomRows
      .filter { it.placement is OrganizationProfileCustomRowPlacement.Before }
      .groupBy { row -> (row.placement as OrganizationProfileCustomRowPlacement.Before).row }

  val afterByRow =
    sectionCustomRows
      .filter { it.placement is OrganizationProfileCustomRowPlacement.After }
      .groupBy { row -> (row.placement as OrganizationProfileCustomRowPlacement.After).row }

  // For builtInRows [Members, VerifiedDomains] with one custom row Before VerifiedDomains, the
  // order is: start rows, Members, the custom row, VerifiedDomains, end rows.
  return buildList {
    sectionStartRows.forEach { row -> add(OrganizationProfileListRow.Custom(row)) }
    builtInRows.forEach { row ->
      beforeByRow[row].orEmpty().forEach { beforeRow ->
        add(OrganizationProfileListRow.Custom(beforeRow))
      }
      add(OrganizationProfileListRow.BuiltIn(row))
      afterByRow[row].orEmpty().forEach { afterRow ->
        add(OrganizationProfileListRow.Custom(afterRow))
      }
    }
    sectionEndRows.forEach { row -> add(OrganizationProfileListRow.Custom(row)) }
  }
}
