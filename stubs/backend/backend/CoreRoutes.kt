package backend

/** Leagues, teams, standings, scores and the profile. */
fun Backend.coreRoutes() {
}
