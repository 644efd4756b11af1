/*
 * Collects what is known about one person: identifiers, life dates and places, names, occupations,
 * education, religions, works, and search records for works by and about them. Callers fill it
 * through setters or the add methods, and mergePerson folds a second Person into this one. Getters
 * hand back the live collections rather than copies, so changes made through a returned set or
 * list change this Person. Setters replace a collection outright, and the add and merge methods
 * then write into whatever was set.
 */
package edu.byu.hbll.authority.person.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model class for a person.
 *
 */
public class Person {

    private String lccn;

    private Place birthplace;
    private Place deathplace;
    /**
     * A HashSet, so equal strings collapse into one entry and iteration order is unspecified,
     * which also governs the order pseudonyms print in toString.
     */
    private Set<String> pseudonyms = new HashSet<>();
    private String birthdate;
    private String deathdate;
    private String sex;
    private String sexId;
    private Place citizenOf;

    private String name;
    private String birthName;
    private String nativeName;
    /**
     * Also a HashSet, so a localized name added twice is kept once.
     */
    private Set<String> localizedNames = new HashSet<>();

    private String imageUrl;

    /**
     * A list, so it keeps insertion order and can hold duplicates when filled through mergePerson
     * or a setter rather than addOccupation.
     */
    private List<OccupationEntry> occupations = new ArrayList<>();

    private List<EducationEntry> education = new ArrayList<>();

    private String workStartDate;
    private String workEndDate;

    private List<ReligionEntry> religions = new ArrayList<>();

    private String signatureUrl;
    private String officialWebsiteUrl;

    private String viafId;
    private String goodreadsAuthorId;
    private String imdbId;
    private String rottenTomatoesId;
    private String twitterUsername;
    private String wikidataId;

    private String personArticle;

    private List<WorkEntry> works = new ArrayList<>();

    private String biographicBlurb;

    /**
     * Initialised in the constructor rather than here; either way both work lists start empty and
     * non-null unless a setter replaces them with null.
     */
    private List<BriefScholarSearchRecord> worksBy;
    private List<BriefScholarSearchRecord> worksAbout = new ArrayList<>();


    public Person() {
        this.worksBy = new ArrayList<>();
    }

    /**
     * Appends every collection of other onto this one and copies sexId, sex, lccn and name only
     * where this side is null or empty. No other field is merged, so birthplace, dates, external
     * ids and the rest stay as they are. List contents are appended without a duplicate check:
     * occupations [A] merged with [A, B] become [A, A, B]. A null other, or a null collection on
     * either side, throws NullPointerException.
     */
    public void mergePerson(Person other) {
        // The set drops pseudonyms already present, unlike the list appends below.
        other.getPseudonyms().forEach(p -> this.pseudonyms.add(p));
        // Blank here means null or empty. If this side is "" and other's is null, the result
        // becomes null.
        if(this.sexId == null || this.sexId.isEmpty()) {
            setSexId(other.getSexId());
        }
        if(this.sex == null || this.sex.isEmpty()) {
            setSex(other.getSex());
        }
        other.getLocalizedNames().forEach(l -> this.localizedNames.add(l));
        // Goes straight to the list rather than through addOccupation, so the contains check is
        // skipped.
        other.getOccupations().forEach(o -> this.occupations.add(o));
        other.getEducation().forEach(e -> this.education.add(e));
        other.getReligions().forEach(r -> this.religions.add(r));
        other.getWorks().forEach(w -> this.works.add(w));
        other.getWorksAbout().forEach(w -> this.worksAbout.add(w));
        other.getWorksBy().forEach(w -> this.worksBy.add(w));
        // Only fills a blank lccn; a differing non-blank lccn on other is ignored.
        if(this.lccn == null || this.lccn.isEmpty()) {
            setLccn(other.getLccn());
        }
        if(this.name == null || this.name.isEmpty()) {
            // Writes the field directly rather than through setName, which has the same effect
            // with the setter shown.
            this.name = other.getName();
        }
    }

    /**
     * Adds only when no equal string is present; a HashSet also accepts a single null.
     */
    public void addPseudonym(String pseudonym) {
        if(!pseudonyms.contains(pseudonym)) {
            pseudonyms.add(pseudonym);
        }
    }

    public void addLocalizedName(String name) {
        if(!localizedNames.contains(name)) {
            this.localizedNames.add(name);
        }
    }

    /**
     * List.contains scans the list and compares with OccupationEntry's equals, so what counts as a
     * duplicate depends on that type. Each add is linear in the list size.
     */
    public void addOccupation(OccupationEntry occupation) {
        if(!occupations.contains(occupation)) {
            occupations.add(occupation);
        }
    }

    /**
     * Same rule as addOccupation, compared with EducationEntry's equals.
     */
    public void addEducation(EducationEntry educationEntry) {
        if(!education.contains(educationEntry)) {
            education.add(educationEntry);
        }
    }

    /**
     * Same rule, compared with ReligionEntry's equals.
     */
    public void addReligion(ReligionEntry religion) {
        if(!religions.contains(religion)) {
            religions.add(religion);
        }
    }

    /**
     * Same rule, compared with WorkEntry's equals.
     */
    public void addWork(WorkEntry work) {
        if(!works.contains(work)) {
            works.add(work);
        }
    }

    public String getLccn() {
        return lccn;
    }

    public void setLccn(String lccn) {
        this.lccn = lccn;
    }

    public Place getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(Place birthplace) {
        this.birthplace = birthplace;
    }

    public Place getDeathplace() {
        return deathplace;
    }

    public void setDeathplace(Place deathplace) {
        this.deathplace = deathplace;
    }

    /**
     * Returns the backing set itself, so mergePerson can read it directly.
     */
    public Set<String> getPseudonyms() {
        return pseudonyms;
    }

    /**
     * Replaces the whole set, exactly as setPseudonyms does further down.
     */
    public void setPseudonym(Set<String> pseudonyms) {
        this.pseudonyms = pseudonyms;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getDeathdate() {
        return deathdate;
    }

    public void setDeathdate(String deathdate) {
        this.deathdate = deathdate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexId() {
        return sexId;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public Place getCitizenOf() {
        return citizenOf;
    }

    public void setCitizenOf(Place citizenOf) {
        this.citizenOf = citizenOf;
    }

    public String getBirthName() {
        return birthName;
    }

    public void setBirthName(String birthName) {
        this.birthName = birthName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public Set<String> getLocalizedNames() {
        return localizedNames;
    }

    /**
     * A null set here makes a later addLocalizedName or mergePerson throw.
     */
    public void setLocalizedNames(Set<String> localizedNames) {
        this.localizedNames = localizedNames;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<OccupationEntry> getOccupations() {
        return occupations;
    }

    /**
     * The list passed in is stored as is; if it is unmodifiable, later adds and merges throw
     * UnsupportedOperationException.
     */
    public void setOccupations(List<OccupationEntry> occupations) {
        this.occupations = occupations;
    }

    public List<EducationEntry> getEducation() {
        return education;
    }

    public void setEducation(List<EducationEntry> education) {
        this.education = education;
    }

    public String getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(String workStartDate) {
        this.workStartDate = workStartDate;
    }

    public String getWorkEndDate() {
        return workEndDate;
    }

    public void setWorkEndDate(String workEndDate) {
        this.workEndDate = workEndDate;
    }

    public List<ReligionEntry> getReligions() {
        return religions;
    }

    public void setReligions(List<ReligionEntry> religions) {
        this.religions = religions;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }

    public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
        this.officialWebsiteUrl = officialWebsiteUrl;
    }

    public String getViafId() {
        return viafId;
    }

    public void setViafId(String viafId) {
        this.viafId = viafId;
    }

    public String getGoodreadsAuthorId() {
        return goodreadsAuthorId;
    }

    public void setGoodreadsAuthorId(String goodreadsAuthorId) {
        this.goodreadsAuthorId = goodreadsAuthorId;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getRottenTomatoesId() {
        return rottenTomatoesId;
    }

    public void setRottenTomatoesId(String rottenTomatoesId) {
        this.rottenTomatoesId = rottenTomatoesId;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

    public void setTwitterUsername(String twitterUsername) {
        this.twitterUsername = twitterUsername;
    }

    public String getWikidataId() {
        return wikidataId;
    }

    public void setWikidataId(String wikidataId) {
        this.wikidataId = wikidataId;
    }

    public List<WorkEntry> getWorks() {
        return works;
    }

    public void setWorks(List<WorkEntry> works) {
        this.works = works;
    }

    public String getBiographicBlurb() {
        return biographicBlurb;
    }

    public void setBiographicBlurb(String biographicBlurb) {
        this.biographicBlurb = biographicBlurb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonArticle() {
        return personArticle;
    }

    public void setPersonArticle(String personArticle) {
        this.personArticle = personArticle;
    }

    /**
     * Identical in effect to setPseudonym.
     */
    public void setPseudonyms(Set<String> pseudonyms) {
        this.pseudonyms = pseudonyms;
    }

    public List<BriefScholarSearchRecord> getWorksBy() {
        return worksBy;
    }

    public void setWorksBy(List<BriefScholarSearchRecord> worksBy) {
        this.worksBy = worksBy;
    }

    public List<BriefScholarSearchRecord> getWorksAbout() {
        return worksAbout;
    }

    public void setWorksAbout(List<BriefScholarSearchRecord> worksAbout) {
        this.worksAbout = worksAbout;
    }

    /**
     * Appends without a duplicate check, unlike the other add methods, so the same record can
     * appear more than once.
     */
    public void addWorkBy(BriefScholarSearchRecord record){
        worksBy.add(record);
    }

    /**
     * Also appends without checking for an equal record already in the list.
     */
    public void addWorkAbout(BriefScholarSearchRecord record){
        worksAbout.add(record);
    }

    @Override
    public String toString() {
        // Leaves out worksBy and worksAbout. Places, entries and collections print through their
        // own toString, and null fields print as null.
        return "Person{" +
               "lccn='" + lccn + '\'' +
               ", birthplace=" + birthplace +
               ", deathplace=" + deathplace +
               ", pseudonyms=" + pseudonyms +
               ", birthdate='" + birthdate + '\'' +
               ", deathdate='" + deathdate + '\'' +
               ", sex='" + sex + '\'' +
               ", sexId='" + sexId + '\'' +
               ", citizenOf=" + citizenOf +
               ", name='" + name + '\'' +
               ", birthName='" + birthName + '\'' +
               ", nativeName='" + nativeName + '\'' +
               ", localizedNames=" + localizedNames +
               ", imageUrl='" + imageUrl + '\'' +
               ", occupations=" + occupations +
               ", education=" + education +
               ", workStartDate='" + workStartDate + '\'' +
               ", workEndDate='" + workEndDate + '\'' +
               ", religions=" + religions +
               ", signatureUrl='" + signatureUrl + '\'' +
               ", officialWebsiteUrl='" + officialWebsiteUrl + '\'' +
               ", viafId='" + viafId + '\'' +
               ", goodreadsAuthorId='" + goodreadsAuthorId + '\'' +
               ", imdbId='" + imdbId + '\'' +
               ", rottenTomatoesId='" + rottenTomatoesId + '\'' +
               ", twitterUsername='" + twitterUsername + '\'' +
               ", wikidataId='" + wikidataId + '\'' +
               ", personArticle='" + personArticle + '\'' +
               ", works=" + works +
               ", biographicBlurb='" + biographicBlurb + '\'' +
               '}';
    }
}
