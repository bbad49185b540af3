package net.aksingh.owmjapis.api

public class APIException constructor(
        /**
         * Gets the code of this exception
         * @return Code of the exception
         */
        public val code: Int,
        /**
         * Get additional information regarding this exception
         * @return String with additional information
         */
        public val info: String
) : Exception() {

    /**
     * Create a message for this exception
     * @return Just the message
     */
    public fun createMessage(): String = "API call gave error: $code - $info"

    /**
     * Rebuilt from code and info on every read. For example, 404 and "not found" give "API call
     * gave error: 404 - not found".
     */
    public override val message: String
        get() = createMessage()
}
