package se.dravanor.app.core

/**
 * The high-level semantics of an event.
 */
public enum class EventKind {
    Goal,
    /**
     * A separate kind from Goal, so callers can tell the two apart.
     */
    OwnGoal,
    YellowCard,
    RedCard,
    Substitution,
    Other,
}
