package council;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The council records of the council server stand-in, read once from one plain text file
 * (stubs/council-data.txt): "|"-separated lines with the record type first, "#" comments.
 */
final class CouncilData {
    record Branch(String key, String name) {}
    record Division(String branch, String id) {}
    record Street(String branch, String division, String id, String name) {}
    record Property(int id, String branch, String division, String street, String no, String customNo,
                    String type, String description, String owner, BigDecimal annualValue, BigDecimal arrears,
                    BigDecimal warrant, BigDecimal rate, BigDecimal future, BigDecimal discount) {}
    record BoutiqueLocation(String branch, int id, String name) {}
    record Boutique(int id, String branch, int location, String no, String name, BigDecimal monthlyFee,
                    BigDecimal arrears, BigDecimal warrant, BigDecimal future, BigDecimal rate, String address) {}
    record BusinessTax(int id, String mobile, String refNo, String title, String name, String address,
                       String category, BigDecimal currentAmt, String telephone, String incomeType,
                       BigDecimal applicationFee, BigDecimal postFee, BigDecimal serviceFee,
                       BigDecimal serviceFeeWithPost) {
        BigDecimal total() { return applicationFee.add(serviceFee); }
        BigDecimal totalWithPost() { return applicationFee.add(postFee).add(serviceFeeWithPost); }
    }
    record InquiryType(int id, String type) {}

    String locationKey;
    final List<Branch> branches = new ArrayList<>();
    final List<Division> divisions = new ArrayList<>();
    final List<Street> streets = new ArrayList<>();
    final List<Property> properties = new ArrayList<>();
    final List<BoutiqueLocation> locations = new ArrayList<>();
    final List<Boutique> boutiques = new ArrayList<>();
    final List<BusinessTax> taxes = new ArrayList<>();
    final List<InquiryType> inquiryTypes = new ArrayList<>();

    static CouncilData load(Path file) throws IOException {
        CouncilData d = new CouncilData();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = Arrays.stream(line.split("\\|", -1)).map(String::strip).toArray(String[]::new);
            try {
                d.add(f);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        if (d.locationKey == null) throw new IOException(file + ": no location line");
        return d;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "location" -> { need(f, 2); locationKey = f[1]; }
            case "branch" -> { need(f, 3); branches.add(new Branch(f[1], f[2])); }
            case "division" -> { need(f, 3); requireBranch(f[1]); divisions.add(new Division(f[1], f[2])); }
            case "street" -> {
                need(f, 5);
                if (divisions.stream().noneMatch(v -> v.branch.equals(f[1]) && v.id.equals(f[2])))
                    throw new IllegalArgumentException("unknown division " + f[2]);
                streets.add(new Street(f[1], f[2], f[3], f[4]));
            }
            case "property" -> {
                need(f, 16);
                if (streets.stream().noneMatch(s -> s.branch.equals(f[2]) && s.division.equals(f[3]) && s.id.equals(f[4])))
                    throw new IllegalArgumentException("unknown street " + f[4]);
                properties.add(new Property(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9],
                        num(f[10]), num(f[11]), num(f[12]), num(f[13]), num(f[14]), num(f[15])));
            }
            case "boutiqueloc" -> { need(f, 4); requireBranch(f[1]); locations.add(new BoutiqueLocation(f[1], Integer.parseInt(f[2]), f[3])); }
            case "boutique" -> {
                need(f, 12);
                int loc = Integer.parseInt(f[3]);
                if (locations.stream().noneMatch(l -> l.branch.equals(f[2]) && l.id == loc))
                    throw new IllegalArgumentException("unknown boutique location " + f[3]);
                boutiques.add(new Boutique(Integer.parseInt(f[1]), f[2], loc, f[4], f[5], num(f[6]), num(f[7]),
                        num(f[8]), num(f[9]), num(f[10]), f[11]));
            }
            case "businesstax" -> {
                need(f, 15);
                taxes.add(new BusinessTax(Integer.parseInt(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], num(f[8]), f[9],
                        f[10], num(f[11]), num(f[12]), num(f[13]), num(f[14])));
            }
            case "inquirytype" -> { need(f, 3); inquiryTypes.add(new InquiryType(Integer.parseInt(f[1]), f[2])); }
            default -> throw new IllegalArgumentException("unknown record type " + f[0]);
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count) throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
    }

    private static BigDecimal num(String s) { return new BigDecimal(s); }

    private void requireBranch(String key) {
        if (branch(key).isEmpty()) throw new IllegalArgumentException("unknown branch " + key);
    }

    Optional<Branch> branch(String key) { return branches.stream().filter(x -> x.key.equals(key)).findFirst(); }

    String branchName(String key) { return branch(key).map(Branch::name).orElse(""); }

    Optional<Property> property(int id) { return properties.stream().filter(p -> p.id == id).findFirst(); }
    Optional<Boutique> boutique(int id) { return boutiques.stream().filter(b -> b.id == id).findFirst(); }
    Optional<BusinessTax> tax(int id) { return taxes.stream().filter(t -> t.id == id).findFirst(); }

    String streetName(Property p) {
        return streets.stream().filter(s -> s.branch.equals(p.branch) && s.id.equals(p.street))
                .map(Street::name).findFirst().orElse("");
    }

    String locationName(Boutique b) {
        return locations.stream().filter(l -> l.branch.equals(b.branch) && l.id == b.location)
                .map(BoutiqueLocation::name).findFirst().orElse("");
    }
}
