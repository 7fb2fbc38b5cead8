/*
 * Holds the values read from an attestation key description, or only a key alias. The alias
 * constructor stores one alias and marks the record alias-based. The other constructor reads an
 * ASN.1 sequence by position into versions, security levels, a challenge and two authorization
 * lists, then decodes an optional CBOR map into the provenance record. Entries that fail to parse
 * are skipped or reported, so callers must expect any parsed field to be null.
 */
package io.seon.androidsdk.service;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.Number;
import co.nstant.in.cbor.model.UnicodeString;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.util.encoders.Hex;

import java.util.ArrayList;

public final class KeyAttestation {
    public Integer attestationVersion;
    public Integer keymasterVersion;
    public String challenge = null;
    public String attestationChallenge;
    public AuthorizationList softwareEnforced;
    public AuthorizationList teeEnforced;
    public ArrayList tags;
    public final ArrayList keyAliases = new ArrayList();
    public final ProvenanceInfo provenance = new ProvenanceInfo();
    public final Boolean aliasBased;
    public Integer keymasterSecurityLevel;
    public Integer attestationSecurityLevel;
    public AttestationGenerator.RootCertIssuer rootIssuer;

    /**
     * Leaves every parsed field null, so keyAliases holds only this alias.
     */
    public KeyAttestation(String keyAlias) {
        this.keyAliases.add(keyAlias);
        this.aliasBased = true;
    }

    public KeyAttestation(ASN1Sequence keyDescription, AttestationGenerator.RootCertIssuer rootIssuer, DEROctetString attestationProvenance) {
        this.rootIssuer = rootIssuer;
        // Fields of the key description are read by position; a failing entry is skipped.
        int i = 0;
        while (i < keyDescription.size()) {
            try {
                switch (i) {
                    case 0:
                        // Each case casts its entry and throws on a type mismatch; the catch below
                        // leaves that field null and moves on to the next position.
                        this.attestationVersion = ((ASN1Integer) keyDescription.getObjectAt(i)).getValue().intValue();
                        break;
                    case 1:
                        this.attestationSecurityLevel = ((ASN1Enumerated) keyDescription.getObjectAt(i)).getValue().intValue();
                        break;
                    case 2:
                        this.keymasterVersion = ((ASN1Integer) keyDescription.getObjectAt(i)).getValue().intValue();
                        break;
                    case 3:
                        this.keymasterSecurityLevel = ((ASN1Enumerated) keyDescription.getObjectAt(i)).getValue().intValue();
                        break;
                    case 4:
                        // Stored as lowercase hex, so octets 0x0A 0xFF become "0aff".
                        this.attestationChallenge = Hex.toHexString(ASN1OctetString.getInstance(keyDescription.getObjectAt(i)).getOctets());
                        break;
                    // Position 5 has no case, so it is passed over without being stored.
                    case 6:
                        this.softwareEnforced = new AuthorizationList((ASN1Sequence) keyDescription.getObjectAt(i));
                        break;
                    case 7:
                        // This depends on position 1 having been read first. If that level is 0
                        // the list is null, and if position 1 failed, unboxing the null level
                        // throws, so teeEnforced stays null.
                        this.teeEnforced = this.attestationSecurityLevel == 0 ? null : new AuthorizationList((ASN1Sequence) keyDescription.getObjectAt(i));
                        break;
                }
            } catch (Exception ignored) {}
            i += 1;
        }
        if (attestationProvenance != null) {
            try {
                // Only the first decoded item is used; if it is not a map, the cast throws and the
                // whole block is reported under "prov".
                Map data = (Map) CborDecoder.decode(attestationProvenance.getOctets()).get(0);
                for (DataItem key : data.getKeys()) {
                    try {
                        // Keys must be CBOR numbers; a bad key or value is reported under "prov-l"
                        // and the remaining entries are still read.
                        switch (((Number) key).getValue().intValue()) {
                            case 1:
                                this.provenance.number = ((Number) data.get(key)).getValue().intValue();
                                break;
                            case 3:
                                this.provenance.label = ((UnicodeString) data.get(key)).getString();
                                break;
                            case 4:
                                this.provenance.text = ((UnicodeString) data.get(key)).getString();
                                break;
                            default:
                                // Other keys go to extras under their decimal form, so key 2 is
                                // stored as "2".
                                this.provenance.extras.put(
                                        String.valueOf(((Number) key).getValue().intValue()),
                                        String.valueOf(data.get(key))
                                );
                                break;
                        }
                    } catch (Exception error) {
                        ErrorReporter.report("prov-l", error);
                    }
                }
            } catch (Throwable error) {
                ErrorReporter.report("prov", error);
            }
        }
        // Reached even when parsing fails, because parse errors above are caught.
        this.aliasBased = false;
    }
}
