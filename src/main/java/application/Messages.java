/*
 * Supplies UI message text by numeric key. load fills a string array from a stored record that is
 * split on '^'. get looks first in that array by position. If that fails, get falls back to a
 * built-in table that it searches by key, and it picks Spanish, Portuguese or English from the
 * profile id and the device language. load has to run first for stored texts to be used; until
 * then every lookup falls through to the table.
 */
package application;

import java.util.Vector;

import unnamed.GameUtils;
import unnamed.RecordStoreDb;

public final class Messages {
   /**
    * Built-in fallback entries, each holding a key and three texts. Keys are matched through
    * matchesKey, not by position, so the order of the table does not matter to get.
    */
   private static final MenuEntry[] messages = new MenuEntry[]{new MenuEntry(9, "Informaci\u00f3n no disponible.", "Informa\u00e7\u00e3o n\u00e3o dispon\u00edvel.", "Information not available."), new MenuEntry(22, "Futbox s\u00f3lo soporta modo vertical", "O Futbox suporta somente modo retrato", "Futbox only supports portrait mode"), new MenuEntry(27, "No se pudo conectar al servidor.<br>Verifique se\u00f1al o intente m\u00e1s tarde.<br><br>Si el problema persiste por favor revise la configuraci\u00f3n de acceso a Internet en su tel\u00e9fono.", "N\u00e3o foi poss\u00edvel conectar-se ao servidor.<br>Verifique o sinal ou tente mais tarde.<br><br>Se o problema persistir, verifique a configura\u00e7\u00e3o de acesso \u00e0 internet no seu telefone.", "Couldn't connect to the server.<br>Check signal or try later.<br><br>If the problem persists, please check Internet access settings in your phone."), new MenuEntry(28, "Red ocupada. Intente m\u00e1s tarde.", "Rede ocupada. Tente mais tarde.", "Network busy. Try again later."), new MenuEntry(29, "P\u00e1gina no encontrada.", "P\u00e1gina n\u00e3o encontrada.", "Page not found."), new MenuEntry(30, "No hay memoria suficiente para ejecutar la aplicaci\u00f3n.", "N\u00e3o h\u00e1 mem\u00f3ria suficiente para executar o aplicativo.", "There's not enough memory to execute the application."), new MenuEntry(31, "Error al enviar informaci\u00f3n.", "Erro ao enviar a informa\u00e7\u00e3o.", "Error sending info."), new MenuEntry(32, "Tiempo de espera excedido. Intente m\u00e1s tarde.", "Tempo de espera esgotado. Tente mais tarde.", "Time out. Try again later."), new MenuEntry(43, "Salir", "Sair", "Exit"), new MenuEntry(46, "Aceptar", "Aceitar", "Ok"), new MenuEntry(47, "Cancelar", "Cancelar", "Cancel"), new MenuEntry(75, "Memoria llena, libere espacio y vuelva a intentar.", "Mem\u00f3ria cheia, libere espa\u00e7o e tente novamente.", "Memory full, free space and try again."), new MenuEntry(77, "\u00a1Atenci\u00f3n!", "Aten\u00e7\u00e3o!", "Warning!"), new MenuEntry(78, "Problemas en la actualizaci\u00f3n.", "Problemas na atualiza\u00e7\u00e3o.", "Update error."), new MenuEntry(79, "Error de conexi\u00f3n, vuelva a intentar o revise la configuraci\u00f3n de su equipo.", "Erro de conex\u00e3o, tente novamente ou verifique as configura\u00e7\u00f5es do seu computador.", "Connection error, try again or check the settings on your computer."), new MenuEntry(80, "Error de conexi\u00f3n (1003)", "Erro de conex\u00e3o (1003)", "Connection error (1003)"), new MenuEntry(81, "Debe permitir el acceso a la red para actualizar la informaci\u00f3n.", "Autorize o acesso \u00e0 rede para atualizar a informa\u00e7\u00e3o.", "You have to allow network access to update the info."), new MenuEntry(82, "No es una direcci\u00f3n URL.", "N\u00e3o \u00e9 endere\u00e7o URL.", "Not an URL address."), new MenuEntry(83, "Tiempo de espera excedido.", "Tempo de espera esgotado.", "Time out."), new MenuEntry(84, "Error de conexi\u00f3n.", "Erro de conex\u00e3o.", "Connection error."), new MenuEntry(85, "Descarga cancelada.", "Download cancelado.", "Download cancelled."), new MenuEntry(86, "Error al cerrar la conexi\u00f3n.", "Erro ao fechar a conex\u00e3o.", "Closing connection error."), new MenuEntry(87, "Sin servicio.", "Servi\u00e7o indispon\u00edvel.", "No service available."), new MenuEntry(88, "El celular no tiene tarjeta o est\u00e1 en modo desconectado.", "O celular n\u00e3o tem cart\u00e3o ou est\u00e1 no modo desligado.", "The phone doesn't have a SIM card or is in disconnected mode."), new MenuEntry(89, "Selecci\u00f3n del punto de acceso cancelada.", "Sele\u00e7\u00e3o do ponto de acesso cancelada.", "Access point selection cancelled."), new MenuEntry(90, "Error general al procesar.", "Erro geral ao processar.", "Processing error."), new MenuEntry(91, "Error de carga inicial.", "Erro de download inicial.", "Initial loading error."), new MenuEntry(93, "No se pudo cargar la pantalla.", "N\u00e3o foi poss\u00edvel abrir a tela.", "Couldn't load screen."), new MenuEntry(94, "Ha ocurrido un error inesperado y se cerrar\u00e1 la aplicaci\u00f3n.", "Ocorreu um erro inesperado e o aplicativo ser\u00e1 fechado.", "Unexpected error. The application will be closed."), new MenuEntry(113, "Es necesario actualizar para poder utilizar la aplicaci\u00f3n.", "\u00c9 necess\u00e1rio atualizar para poder utilizar o aplicativo.", "It is necessary to update in order to use the application."), new MenuEntry(115, "Error en la informaci\u00f3n descargada.", "Erro na informa\u00e7\u00e3o baixada.", "Downloaded info error."), new MenuEntry(116, "Si el problema persiste, debe salir y volver a entrar a la aplicaci\u00f3n.", "Se o problema persistir, saia do aplicativo e entre novamente.", "If the problem persits, please restart the application.")};
   private static String[] localized;

   public static void load() {
      try {
         // Record 1 of kind 19 holds all stored messages back to back, separated by '^'.
         byte[] data = RecordStoreDb.getObjectData((byte)19, (short)1);
         Vector entries = new Vector();

         String entry;
         // Each step moves offset past the entry just read plus one delimiter character. For
         // example, a first entry of length 2 at offset 0 moves offset to 3. The loop ends once
         // offset reaches the data length.
         for(int offset = 0; offset < data.length; offset += entry.length() + 1) {
            entries.addElement(entry = RecordStoreDb.readDelimited(data, offset, '^'));
         }

         // The array is sized exactly to the number of entries read. Empty data gives a
         // zero-length array, so every later get falls back to the table.
         localized = new String[entries.size()];
         entries.copyInto(localized);
      } catch (Exception e) {
         // Any failure while reading or splitting leaves localized null. That makes every get use
         // the built-in table.
         localized = null;
      }

   }

   public static String get(int key) {
	  try {
		  // Stored texts are indexed by position, so key 5 is the sixth entry. A null array, or a
		  // key below 0 or past the end, throws and sends the lookup to the fallback below.
		  return localized[key];
      } catch (Exception e) {
    	  int index;
    	  // This is a linear scan with an empty body. It stops at the first entry whose key
    	  // matches, and leaves index equal to the table length when no entry matches.
    	  for (index = 0; index < messages.length && !messages[index].matchesKey(key); ++index) {
        }
        String text;
        if(index < messages.length) {
           MenuEntry messageEntry = messages[index];
           String profileId = GameUtils.getProfileId();
           String localeLanguage = GameUtils.getLocaleLanguage();
           // A profile id of "0", "1" or "2" forces the first, second or third text, which are
           // Spanish, Portuguese and English in the table. Otherwise the device language chooses
           // "es" or "pt", and anything else gets English.
           if(profileId.equals(String.valueOf(0))) {
        	   text = messageEntry.getSpanish();
           } else if(profileId.equals(String.valueOf(1))) {
        	   text = messageEntry.getPortuguese();
           } else if(!profileId.equals(String.valueOf(2)) && localeLanguage.equals("es")) {
        	   text = messageEntry.getSpanish();
           } else if(!profileId.equals(String.valueOf(2)) && localeLanguage.equals("pt")) {
        	   text = messageEntry.getPortuguese();
           } else {
              text = messageEntry.getEnglish();
           }
        } else {
        	// A key that is in neither source yields an empty string, never null.
        	text = "";
        }

        return text;
      }
   }
}
