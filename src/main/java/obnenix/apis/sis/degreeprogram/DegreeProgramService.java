package obnenix.apis.sis.degreeprogram;

import java.util.List;

import obnenix.apis.common.DegreeProgram;

/**
 * Lookups of degree programs and the year/terms that have audits. Year/terms come back as strings.
 */
public interface DegreeProgramService {

    /**
     * This will return the latest beginning year/term that will have audit information available.
     *
     * @param entityIdCodeQualifier
     * @param entityIdCode
     * @param entityIdCodeGroup
     * @param programCode
     * @param planCode
     */
    String findMostRecentBeginningYearTerm(String entityIdCodeQualifier, String entityIdCode, String entityIdCodeGroup,
                                           String programCode, String planCode);

    /**
     * This will return all available roadmapped degree programs that have audits also available for the given entity id
     * information.
     *
     * @param entityIdCodeQualifier
     * @param entityIdCode
     * @param entityIdCodeGroup
     * @return List<DegreeProgram>
     */
    List<DegreeProgram> findAllDegreePrograms(String entityIdCodeQualifier, String entityIdCode, String entityIdCodeGroup);

    /**
     * This will return all available roadmapped degree programs.
     */
    List<DegreeProgram> findDegreeProgramsWithRoadmaps();

    /**
     * This will return the degree program information for the given program code and plan code.
     *
     * @param entityIdCodeQualifier
     * @param entityIdCode
     * @param entityIdCodeGroup
     * @param programCode
     * @param planCode
     * @return DegreeProgram.
     */
    DegreeProgram loadDegreeProgram(String entityIdCodeQualifier, String entityIdCode, String entityIdCodeGroup,
                                    String programCode, String planCode);

    /**
     * This will return the beginning year/term for which an audit is available for a given program code.
     *
     * @param entityIdCodeQualifier
     * @param entityIdCode
     * @param entityIdCodeGroup
     * @param programCode
     */
    String findFirstYearTermFor(String entityIdCodeQualifier, String entityIdCode, String entityIdCodeGroup,
                                String programCode);

    /**
     * This will return the last year/term for which an audit is available for a given program code.
     *
     * @param entityIdCodeQualifier
     * @param entityIdCode
     * @param entityIdCodeGroup
     * @param programCode
     */
    String findLastYearTermFor(String entityIdCodeQualifier, String entityIdCode, String entityIdCodeGroup,
                               String programCode);

    /**
     * This method will return a list of all degree programs that the student is under.
     *
     * @param studentId
     */
    List<DegreeProgram> loadStudentDegreePrograms(String studentId);

}
