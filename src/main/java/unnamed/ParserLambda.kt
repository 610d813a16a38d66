package unnamed

/**
 * R8's merge of DivKit's value-validator lambdas, one rule per kind. Which rule each kind held is not known, and the
 * defaults objects that make them are read by nothing, so only the kind is kept.
 */
class ParserLambda(@JvmField val kind: Int)
