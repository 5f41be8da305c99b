package io.voodoo.adn.sdk.open

/**
 * Request object used to load ad.
 *
 * The only kind of request is [BidRequest].
 */
public sealed class AdnAdRequest private constructor() {

  /**
   * Nullable, so an absent placement id still yields a request; only the payload decides validity.
   */
  public abstract val placementId: String?

  public data class BidRequest internal constructor(
    override val placementId: String?,
    val bidPayload: String?,
  ) : AdnAdRequest() {

    // A null or empty payload makes the request invalid, for example a payload of "".
    override fun isValid(): Boolean = !bidPayload.isNullOrEmpty()
  }

  public companion object {

    /**
     * Creates an instance of the [AdnAdRequest] with a filled [bidPayload] returned by bidder.
     *
     * @param placementId Ad placement id
     * @param bidPayload Bid payload returned by bidder
     */
    @JvmStatic
    public fun bidRequest(placementId: String?, bidPayload: String?): BidRequest =
      BidRequest(placementId = placementId, bidPayload = bidPayload)
  }

  /**
   * Each subtype defines what a loadable request is.
   */
  public abstract fun isValid(): Boolean
}
