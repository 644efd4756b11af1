/*
 * Implements the libx:hash XSLT extension function, which digests the string value of its first
 * argument and returns the digest as a single encoded string. Saxon reads the arity, argument
 * types and result type from the overrides, then runs the call built by makeCallExpression. The
 * optional second argument names a MessageDigest algorithm (MD5 when absent). The optional third
 * chooses hex, base64 or a numeric radix (hex when absent).
 */
package edu.byu.hbll.saxfunc;

import jakarta.xml.bind.DatatypeConverter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Creates a hash of a string.
 * 
 */
public class HashFunction extends ExtensionFunctionDefinition {

  public static final String FUNCTION_NAME = "hash";

  public static final String HEX_ENCODING = "hex";

  public static final String BASE64_ENCODING = "base64";

  public static final String DEFAULT_ALGORITHM = "MD5";

  public static final String DEFAULT_ENCODING = HEX_ENCODING;

  @Override
  public SequenceType[] getArgumentTypes() {
    // Arguments two and three are optional strings, so passing an empty sequence for either keeps
    // its default.
    return new SequenceType[] {SequenceType.ANY_SEQUENCE, SequenceType.OPTIONAL_STRING,
        SequenceType.OPTIONAL_STRING};
  }

  @Override
  public int getMinimumNumberOfArguments() {
    return 1;
  }

  @Override
  public int getMaximumNumberOfArguments() {
    return 3;
  }

  @Override
  public StructuredQName getFunctionQName() {
    return new StructuredQName(Functions.PREFIX, Functions.NAMESPACE, FUNCTION_NAME);
  }

  @Override
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.SINGLE_STRING;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {
      public Sequence call(XPathContext context, Sequence[] args) throws XPathException {
        // Only the string value of the first item of the first argument is hashed; an empty
        // sequence hashes as "".
        Item subjectItem = args[0].head();
        String subject = subjectItem == null ? "" : subjectItem.getStringValue();
        String algorithm = DEFAULT_ALGORITHM;
        String encoding = DEFAULT_ENCODING;
        // The length check covers calls with fewer arguments, and the head check lets an empty
        // sequence keep the default.
        if (args.length >= 2 && args[1].head() != null) {
          algorithm = ((StringValue) args[1].head()).getStringValue();
        }
        if (args.length >= 3 && args[2].head() != null) {
          // Lowercasing lets "HEX" or "Base64" match the switch cases.
          encoding = ((StringValue) args[2].head()).getStringValue().toLowerCase();
        }

        MessageDigest md;
        try {
          md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
          // An unknown algorithm name becomes an XPath error instead of falling back to the
          // default.
          throw new XPathException(e);
        }
        byte[] hash = md.digest(subject.getBytes());

        String encodedHash = "";
        switch (encoding) {
          case HEX_ENCODING:
            // printHexBinary gives uppercase digits, so the result is lowercased; an MD5 digest
            // gives 32 characters.
            encodedHash = DatatypeConverter.printHexBinary(hash).toLowerCase();
            break;
          case BASE64_ENCODING:
            encodedHash = DatatypeConverter.printBase64Binary(hash);
            break;
          default: {
            // Any other encoding is read as a number base, and a non-numeric value makes parseInt
            // throw NumberFormatException out of call.
            int radix = Integer.parseInt(encoding);
            // This is the digit count needed for the digest's bits in this base. For MD5 (16
            // bytes, 128 bits) in radix 10 it is 128 / log2(10) ≈ 128 / 3.32 ≈ 38.5, which rounds
            // up to 39.
            double trueLength = (hash.length * 8) / (Math.log(radix) / Math.log(2));
            int displayLength = (int) Math.ceil(trueLength);

            // Adding a leading zero byte keeps BigInteger from reading a digest whose first byte
            // is 0x80 or above as negative, which would add a minus sign.
            byte[] positiveHash = new byte[hash.length + 1];
            System.arraycopy(hash, 0, positiveHash, 1, hash.length);

            encodedHash = new BigInteger(positiveHash).toString(radix).toLowerCase();
            // Left-pads with zeros so a digest with leading zero digits keeps the fixed length,
            // for example 39 characters for MD5 in base 10.
            if (encodedHash.length() < displayLength) {
              StringBuilder builder = new StringBuilder();
              for (int i = encodedHash.length(); i < displayLength; i++) {
                builder.append(0);
              }
              encodedHash = builder.append(encodedHash).toString();
            }
          }
        }

        return new StringValue(encodedHash);
      }
    };
  }

}
