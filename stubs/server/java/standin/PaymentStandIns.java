/*
 * Billing stand-ins for the payment services the app calls; nothing is ever charged here.
 *   - PagSeguro (ws[.sandbox].pagseguro.uol.com.br, [sandbox.]pagseguro.uol.com.br, df.uol.com.br):
 *     payment methods of a session, card brand by the number's first digits, installments, and a card
 *     token (XML) for a well-formed card. Paths and fields are those of the app's ApiPagseguro.
 *   - Braspag's anti-fraud fingerprint (h.online-metrix.net): registers an org_id and session_id pair.
 */
package standin;

import static standin.StandInServer.Call.field;
import static standin.StandInServer.Call.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Call;

final class PaymentStandIns implements StandInServer.Handler {

    private static final String[] BRANDS = {"VISA", "MASTERCARD", "AMEX"};

    @Override
    public void handle(Call c) throws Exception {
        switch (c.method + " " + c.path) {
            // Answers only a one-line script comment, unlike the real fingerprint host, whose
            // tags.js is a script that collects device data.
            case "GET fp/tags.js" -> {
                boolean ok = !c.query("org_id").isEmpty() && !c.query("session_id").isEmpty();
                c.replyText(ok ? 200 : 400, "application/javascript", ok ? "/* session " + c.query("session_id") + " registered */" : "");
            }
            case "GET payment-methods" -> {
                if (c.query("sessionId").isEmpty() || amount(c.query("amount")) <= 0) {
                    c.reply(400, obj("error", true, "errors", obj("10000", "invalid session or amount")));
                    return;
                }
                Map<String, Object> cards = new LinkedHashMap<>();
                for (int i = 0; i < BRANDS.length; i++) {
                    cards.put(BRANDS[i], obj("name", BRANDS[i], "displayName", BRANDS[i], "status", "AVAILABLE", "code", 101 + i,
                            "images", obj("MEDIUM", obj("size", "42x20", "path", "/public/img/payment-methods-flags/42x20/" + BRANDS[i].toLowerCase() + ".png"))));
                }
                c.reply(200, obj("error", false, "paymentMethods", obj(
                        "BOLETO", obj("name", "BOLETO", "code", 2, "options", obj("BOLETO", obj("name", "BOLETO", "status", "AVAILABLE", "code", 202))),
                        "CREDIT_CARD", obj("name", "CREDIT_CARD", "code", 1, "options", cards))));
            }
            case "GET df-fe/mvc/creditcard/v1/getBin" -> {
                String brand = brand(c.query("creditCard"));
                c.reply(200, obj("bin", obj("bin", c.query("creditCard").length() >= 6 ? c.query("creditCard").substring(0, 6) : "",
                        "brand", brand == null ? null : obj("name", brand.toLowerCase()), "cvvSize", "AMEX".equals(brand) ? 4 : 3),
                        "statusMessage", brand == null ? "Error" : "Success"));
            }
            case "GET checkout/v2/installments.json" -> {
                double amount = amount(c.query("amount"));
                String brand = c.query("creditCardBrand").toLowerCase();
                if (amount <= 0 || brand.isEmpty()) {
                    c.reply(400, obj("error", true));
                    return;
                }
                List<Object> installments = new ArrayList<>();
                for (int quantity = 1; quantity <= 3; quantity++) {
                    installments.add(obj("quantity", quantity, "installmentAmount", Math.round(amount * 100 / quantity) / 100.0,
                            "totalAmount", amount, "interestFree", true));
                }
                c.reply(200, obj("error", false, "installments", obj(brand, installments)));
            }
            case "POST v2/cards" -> {
                Map<String, List<String>> form = c.form();
                String number = field(form, "cardNumber");
                boolean ok = !field(form, "sessionId").isEmpty() && luhn(number) && brand(number) != null
                        && field(form, "cardExpirationMonth").matches("\\d{1,2}") && field(form, "cardExpirationYear").matches("\\d{4}");
                c.replyText(ok ? 200 : 400, "application/xml; charset=ISO-8859-1", ok
                        ? "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><card><token>" + UUID.randomUUID().toString().replace("-", "") + "</token></card>"
                        : "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><errors><error><code>10001</code><message>invalid creditcard data.</message></error></errors>");
            }
            default -> {
            }
        }
    }

    /** VISA from 4, MASTERCARD from 51 to 55, AMEX from 34 or 37; null otherwise. */
    private static String brand(String number) {
        return number.startsWith("4") ? BRANDS[0] : number.matches("5[1-5].*") ? BRANDS[1] : number.matches("3[47].*") ? BRANDS[2] : null;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
