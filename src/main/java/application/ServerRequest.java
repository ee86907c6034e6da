/*
 * Pairs a request type and value with two flags. The four-argument form stores its silent argument
 * in required. ResultScreen sends one of type 7.
 */
package application;

public final class ServerRequest {
   byte type;
   short value;
   boolean active;
   boolean required;

   public ServerRequest(byte type, short value) {
      this.type = type;
      this.value = value;
      // This constructor marks the request both active and required.
      this.active = this.required = true;
   }

   public ServerRequest(byte type, short value, boolean active, boolean silent) {
      this.type = type;
      this.value = value;
      this.active = active;
      this.required = silent;
   }
}
