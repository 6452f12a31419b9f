// Stand-in for the sign-in SDK's organization profile rows and custom row placements (the SDK itself can't be had here).
package com.dradalin.ui.organizationprofile.custom

enum class OrganizationProfileRow { Members, VerifiedDomains, LeaveOrganization, DeleteOrganization }

enum class OrganizationProfileSection { Profile, Actions }

sealed interface OrganizationProfileCustomRowPlacement {
    data class Before(val row: OrganizationProfileRow) : OrganizationProfileCustomRowPlacement

    data class After(val row: OrganizationProfileRow) : OrganizationProfileCustomRowPlacement

    data class SectionStart(val section: OrganizationProfileSection) : OrganizationProfileCustomRowPlacement

    data class SectionEnd(val section: OrganizationProfileSection) : OrganizationProfileCustomRowPlacement
}

/** A row the app adds to the organization profile, shown at [placement] and titled [title]. */
data class OrganizationProfileCustomRow(val placement: OrganizationProfileCustomRowPlacement, val title: String = "")

internal sealed interface OrganizationProfileListRow {
    data class Custom(val row: OrganizationProfileCustomRow) : OrganizationProfileListRow

    data class BuiltIn(val row: OrganizationProfileRow) : OrganizationProfileListRow
}
