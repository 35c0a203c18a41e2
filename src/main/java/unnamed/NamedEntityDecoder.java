/*
 * Maps named HTML entities to single characters through one static table, which the static block
 * fills when the class loads. EntityDecoder.unescape passes lookupEntity the text between '&' and
 * the terminator. A known name gives its character, and an unknown one gives null, which makes
 * unescape keep the '&' and move on one character. The keys are case-sensitive and must match the
 * whole name, so "Auml" and "auml" are separate entries and neither falls back to "uml".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class NamedEntityDecoder extends EntityDecoder {

  /**
   * A raw HashMap shared by every instance. Only the static initializer writes to it, through
   * register, and afterwards it is only read.
   */
  private static final Map entities = new HashMap();

  static {
    // unescape only looks up names of two to eight characters. It scans for the terminator from
    // start+3 up to start+9, and the name runs from start+1 to just before the terminator.
    register("uml", 0X00A8);
    register("Auml", 0X00C4);
    register("Euml", 0X00CB);
    register("Iuml", 0X00CF);
    register("Ouml", 0X00D6);
    register("Uuml", 0X00DC);
    register("Yuml", 0X0178);

    register("auml", 0X00E4);
    register("euml", 0X00EB);
    register("iuml", 0X00EF);
    register("ouml", 0X00F6);
    register("uuml", 0X00FC);
    register("yuml", 0X00FF);

    register("acute", 0X00B4);
    register("Aacute", 0X00C1);
    register("Eacute", 0X00C9);
    register("Iacute", 0X00CD);
    register("Oacute", 0X00D3);
    register("Uacute", 0X00DA);
    register("Yacute", 0X00DD);

    register("aacute", 0X00E1);
    register("eacute", 0X00E9);
    register("iacute", 0X00ED);
    register("oacute", 0X00F3);
    register("uacute", 0X00FA);
    register("yacute", 0X00FD);

    register("Agrave", 0X00C0);
    register("Egrave", 0X00C8);
    register("Igrave", 0X00CC);
    register("Ograve", 0X00D2);
    register("Ugrave", 0X00D9);

    register("agrave", 0X00E0);
    register("egrave", 0X00E8);
    register("igrave", 0X00EC);
    register("ograve", 0X00F2);
    register("ugrave", 0X00F9);

    // "circ" is its own key and has no link to "Acirc" or the other names that end in "circ".
    register("circ", 0x2C6);
    register("Acirc", 0X00C2);
    register("Ecirc", 0X00CA);
    register("Icirc", 0X00CE);
    register("Ocirc", 0X00D4);
    register("Ucirc", 0X00DB);

    register("acirc", 0X00E2);
    register("ecirc", 0X00EA);
    register("icirc", 0X00EE);
    register("ocirc", 0X00F4);
    register("ucirc", 0X00FB);

    register("Scaron", 0X0160);
    register("scaron", 0X0161);
    register("tilde", 0X02DC);

    register("Atilde", 0X00C3);
    register("Ntilde", 0X00D1);
    register("Otilde", 0X00D5);

    register("atilde", 0X00E3);
    register("ntilde", 0X00F1);
    register("otilde", 0X00F5);

    register("Aring", 0X00C5);
    register("aring", 0X00E5);
    register("cedil", 0X00B8);
    register("Ccedil", 0X00C7);
    register("ccedil", 0X00E7);
    register("Oslash", 0X00D8);
    register("oslash", 0X00F8);
    register("AElig", 0X00C6);
    register("aelig", 0X00E6);
    register("OElig", 0X0152);
    register("oelig", 0X0153);

    register("ETH", 0X00D0);
    register("eth", 0X00F0);
    register("THORN", 0X00DE);
    register("thorn", 0X00FE);
    // This maps to a plain space rather than a non-breaking one, in the same way that unescape
    // turns a numeric 0xA0 into 0x20.
    register("nbsp", 0X0020);
    register("szlig", 0X00DF);
    // A decoded "&amp;lt;" becomes "&lt;" and is not decoded again, since scanning resumes after
    // the terminator.
    register("amp", 0X0026);
    register("sect", 0X00A7);
    register("quot", 0X0022);
    register("apos", 0x27);
    register("ldquo", 0x201C);
    register("rdquo", 0x201D);
    register("bdquo", 0x201E);
    register("lt", 0X003C);
    register("gt", 0X003E);
    register("laquo", 0X00AB);
    register("raquo", 0X00BB);
    register("reg", 0X00AE);
    register("copy", 0X00A9);
    register("trade", 0x2122);
    register("Prime", 0x2033);
    register("prime", 0x2032);
    register("times", 0X00D7);
    register("deg", 0X00B0);

    register("bull", 0x2022);
    register("hellip", 0x2026);
    register("curren", 0X00A4);
    register("brvbar", 0X00A6);
    register("frasl", 0x2044);
    register("middot", 0X00B7);
    register("cent", 0X00A2);
    register("pound", 0X00A3);
    register("yen", 0X00A5);
    register("euro", 0x20AC);
    register("sup1", 0X00B9);
    register("sup2", 0X00B2);
    register("sup3", 0X00B3);
    register("frac14", 0X00BC);
    register("frac12", 0X00BD);
    register("frac34", 0X00BE);
    register("ordf", 0X00AA);
    register("ordm", 0X00BA);
    register("iquest", 0X00BF);
    register("iexcl", 0X00A1);
    register("plusmn", 0X00B1);
    register("divide", 0X00F7);
    register("macr", 0X00AF);
    register("micro", 0X00B5);
    register("para", 0X00B6);
    register("shy", 0X00AD);

    // Each upper- and lower-case pair, such as "Alpha" and "alpha", is stored as two keys with
    // different characters.
    register("Alpha", 0X0391);
    register("alpha", 0X03B1);
    register("Beta", 0X0392);
    register("beta", 0X03B2);
    register("Gamma", 0X0393);
    register("gamma", 0X03B3);
    register("Delta", 0X0394);
    register("delta", 0X03B4);
    register("Epsilon", 0X0395);
    register("epsilon", 0X03B5);
    register("Zeta", 0X0396);
    register("zeta", 0X03B6);
    register("Eta", 0X0397);
    register("eta", 0X03B7);
    register("Theta", 0X0398);
    register("theta", 0X03B8);
    register("Iota", 0X0399);
    register("iota", 0X03B9);
    register("Kappa", 0X039A);
    register("kappa", 0X03BA);
    register("Lambda", 0X039B);
    register("lambda", 0X03BB);
    register("Mu", 0X039C);
    register("mu", 0X03BC);
    register("Nu", 0X039D);
    register("nu", 0X03BD);
    register("Xi", 0X039E);
    register("xi", 0X03BE);
    register("Omicron", 0X039F);
    register("omicron", 0X03BF);
    register("Pi", 0X03A0);
    register("pi", 0X03C0);
    register("Rho", 0X03A1);
    register("rho", 0X03C1);
    register("Sigma", 0X03A3);
    // The order of registration doesn't matter here: the lookup is by exact key, so "sigmaf" never
    // shadows "sigma".
    register("sigmaf", 0X03C2);
    register("sigma", 0X03C3);
    register("Tau", 0X03A4);
    register("tau", 0X03C4);
    register("Upsilon", 0X03A5);
    register("upsilon", 0X03C5);
    register("Phi", 0X03A6);
    register("phi", 0X03C6);
    register("Chi", 0X03A7);
    register("chi", 0X03C7);
    register("Psi", 0X03A8);
    register("psi", 0X03C8);
    register("Omega", 0X03A9);
    register("omega", 0X03C9);
    // At eight characters this is the longest name unescape can pass. In "&thetasym;" the '&' is
    // at 0 and the scan limit is 10, so ';' is found at 9 and chars 1 to 8 form the name.
    register("thetasym", 0X03D1);
    register("upsih", 0X03D2);
    register("piv", 0X03D6);
    register("weierp", 0X2118);
    register("image", 0X2111);
    register("real", 0X211C);
    register("oline", 0X203E);
    register("alefsym", 0X2135);
    register("lArr", 0X21D0);
    register("larr", 0X2190);
    register("uArr", 0X21D1);
    register("uarr", 0X2191);
    register("rArr", 0X21D2);
    register("rarr", 0X2192);
    register("dArr", 0X21D3);
    register("darr", 0X2193);
    register("hArr", 0X21D4);
    register("harr", 0X2194);
    register("crarr", 0X21B5);
    register("fnof", 0X0192);
    register("forall", 0X2200);
    register("part", 0X2202);
    register("exist", 0X2203);
    register("empty", 0X2205);
    register("nabla", 0X2207);
    register("isin", 0X2208);
    register("notin", 0X2209);
    // Two-character names like this are the shortest accepted. In "&ni;" the scan starts at
    // start+3, which is the ';'.
    register("ni", 0X220B);
    register("prod", 0X220F);
    register("sum", 0X2211);
    register("minus", 0X2212);
    register("lowast", 0X2217);
    register("radic", 0X221A);
    register("prop", 0X221D);
    register("infin", 0X221E);
    register("ang", 0X2220);
    register("and", 0X2227);
    register("or", 0X2228);
    register("not", 0X00AC);
    register("cap", 0X2229);
    register("cup", 0X222A);
    register("int", 0X222B);
    register("there4", 0X2234);
    register("sim", 0X223C);
    register("cong", 0X2245);
    register("asymp", 0X2248);
    register("ne", 0X2260);
    register("equiv", 0X2261);
    register("le", 0X2264);
    register("ge", 0X2265);
    register("sub", 0X2282);
    register("sup", 0X2283);
    register("nsub", 0X2284);
    register("sube", 0X2286);
    register("supe", 0X2287);
    register("oplus", 0X2295);
    register("perp", 0X22A5);
    register("sdot", 0X22C5);
    register("lceil", 0X2308);
    register("rceil", 0X2309);
    register("lfloor", 0X230A);
    register("rfloor", 0X230B);
    register("lang", 0X2329);
    register("rang", 0X232A);
    register("loz", 0X25CA);
    register("spades", 0X2660);
    register("clubs", 0X2663);
    register("hearts", 0X2665);
    register("diams", 0X2666);
    register("ensp", 0x2002);
    register("emsp", 0x2003);
    register("thinsp", 0x2009);
    register("ndash", 0x2013);
    register("mdash", 0x2014);
    register("lsquo", 0x2018);
    register("rsquo", 0x2019);
    register("sbquo", 0x201A);
    register("dagger", 0x2020);
    register("Dagger", 0x2021);
    register("permil", 0x2030);
    register("lsaquo", 0x2039);
    register("rsaquo", 0x203A);
  }

  /**
   * Returns null for any name not registered, including names that differ only in case.
   */
  protected final Character lookupEntity(String s) {
    return (Character) NamedEntityDecoder.entities.get(s);
  }

  /**
   * The int is cast to char, so only values up to 0xFFFF keep their value. Registering a name a
   * second time replaces its earlier character.
   */
  private static void register(String name, int s) {
    NamedEntityDecoder.entities.put(name, new Character((char) s));
  }

}
