/*
 * Mutable breaker fields for one key; a new instance is closed, with no failures and no probe in
 * flight.
 */
package unnamed

/** Breaker state of one "operation:source" key in CircuitStore's circuit role (kind 4). */
class CircuitState {
    var failures = 0

    /** Wall-clock ms until which the circuit stays open; 0 while closed. */
    var openUntil = 0L

    /** A half-open probe is in flight. */
    var probing = false
}
