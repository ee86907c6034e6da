package application;

public final class ServerRequest {
   byte type;
   short value;
   boolean active;
   boolean silent;

   public ServerRequest(byte type, short value) {
      this.type = type;
      this.value = value;
      // This constructor marks the request both active and silent.
      this.active = this.silent = true;
   }

   public ServerRequest(byte type, short value, boolean active, boolean silent) {
      this.type = type;
      this.value = value;
      this.active = active;
      this.silent = silent;
   }
}
