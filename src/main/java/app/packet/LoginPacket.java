/*
 * Carries only a login result code, settable through setResult, on BasePacket built with the fixed
 * arguments 5 and 0.
 */
package app.packet;

import app.base.BasePacket;

public final class LoginPacket extends BasePacket {
   public int result;

   public LoginPacket() {
       super(5, 0);
   }

   public void setResult(int result) { 
       this.result = result;
   }

    @Override
    public final String toString() {
        return "LoginPacket [result=" + result + "]";
    }
   
}
