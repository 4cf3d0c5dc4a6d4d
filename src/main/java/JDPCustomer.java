/**
 * Holds one customer's account, contact, card, status and menu-access values in public fields.
 * Callers write those fields directly and read them either directly or through the getters, each
 * of which returns its field unchanged with no checks.
 */
public class JDPCustomer {

  public int userid;
  /**
   * getUserid returns only the int; this String copy of the id has no getter and is read as a
   * field.
   */
  public String suserid;

  /**
   * password has no getter, so it is reachable only through the public field.
   */
  public String username ,
         password ,
         firstname,
         lastname ,
         address1 ,
         address2 ,
         city     ,
         state    ,
         zipcode  ,
         country  ,
         cardnum  ,
         cardexpiry,
         cardname,
         phonenum ,
         emailaddr,
         alphsvcph,
         alphpgrnum;
  // Dimension of last seen user interface window
  public int winx1,winy1,
         winx2,winy2;
  /**
   * Of these Strings, only status and signupdate have getters; the ten jdpsystem fields are read
   * directly.
   */
  public String status   ,
         signupdate ,

         jdpsystem0 ,
         jdpsystem1 ,
         jdpsystem2 ,
         jdpsystem3 ,
         jdpsystem4 ,
         jdpsystem5 ,
         jdpsystem6 ,
         jdpsystem7 ,
         jdpsystem8 ,
         jdpsystem9 ;

  public String initmenu; // initial menu
  /**
   * Each menuauthN String and menulvlN int has its own getter with the same number.
   */
  public String menuauth1,menuauth2,menuauth3,menuauth4,menuauth5;
  public int menulvl1,menulvl2,menulvl3,menulvl4,menulvl5;


  /**
   * Returns 0 if userid was never assigned, since int fields default to zero; the String getters
   * return null in that case.
   */
  public int getUserid() { return userid; }

  public String getUsername() { return username; }

  public String getFirstname() { return firstname; }

  public String getLastname() { return lastname; }

  public String getAddress1() { return address1; }

  public String getAddress2() { return address2; }

  public String getCity() { return city; }

  public String getState() { return state; }

  public String getZipcode() { return zipcode; }

  public String getCountry() { return country; }

  public String getCardnum() { return cardnum; }

  public String getCardexpiry() { return cardexpiry; }

  public String getCardname() { return cardname; }

  public String getPhonenum() { return phonenum; }

  public String getEmailaddr() { return emailaddr; }

  public String getAlphsvcph() { return alphsvcph; }

  public String getAlphpgrnum() { return alphpgrnum; }

  public String getStatus() { return status; }

  public String getSignupdate() { return signupdate; }

  public String getInitmenu() { return initmenu; } // initial menu

  public String getMenuauth1() { return menuauth1; }
  public String getMenuauth2() { return menuauth2; }
  public String getMenuauth3() { return menuauth3; }
  public String getMenuauth4() { return menuauth4; }
  public String getMenuauth5() { return menuauth5; }
  public int getMenulvl1() { return menulvl1; }
  public int getMenulvl2() { return menulvl2; }
  public int getMenulvl3() { return menulvl3; }
  public int getMenulvl4() { return menulvl4; }
  public int getMenulvl5() { return menulvl5; }


}
