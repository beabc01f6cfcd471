package org.briravio.bisssap.plugins.ibatis.service;

import java.sql.SQLException;

import org.briravio.bisssap.plugins.ibatis.db.H2;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The factory that contains layer of all service objects
 * <br/>
 * <br/>
 * BISSAP Development Team
 */
public final class ServiceFactory {

    private ApplicationContext context; // the Spring application context
    private static ServiceFactory instance;

    /**
     * Private constructor must not be called outside of this class.
     */
    private ServiceFactory() {
        // Both files form one context, so service beans defined in one file can refer to DAO beans
        // defined in the other.
        context = new ClassPathXmlApplicationContext(new String[]{"meta/appContext-dao.xml", "meta/appContext-service.xml"});
    }

    /**
     * Returns singleton instance of the FACADE
     *
     * @return the facade instance
     */
    public static ServiceFactory getInstance() {
        // The first call builds the Spring context from both XML files; later calls return the
        // same factory and context.
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    /**
     *
     * @return ApplicantService
     */
    public ApplicantService getApplicantService() {
        // Beans are looked up by id on each call; an id missing from the XML fails with
        // NoSuchBeanDefinitionException, and a bean of another type with ClassCastException. With
        // Spring's default singleton scope, repeated calls return the same service.
        return (ApplicantService) context.getBean("applicantService");
    }

    /**
     *
     * @return ApplicationDocumentService
     */
    public ApplicationDocumentService getApplicationDocumentService() {
        return (ApplicationDocumentService) context.getBean("applicationDocumentService");
    }

    /**
     *
     * @return ApplicationReferenceService
     */
    public ApplicationReferenceService getApplicationReferenceService() {
        return (ApplicationReferenceService) context.getBean("applicationReferenceService");
    }

    /**
     *
     * @return BissapProjectService
     */
    public BissapProjectService getBissapProjectService() {
        return (BissapProjectService) context.getBean("bissapProjectService");
    }

    /**
     *
     * @return FeatureService
     */
    public FeatureService getFeatureService() {
        return (FeatureService) context.getBean("featureService");
    }

    /**
     *
     * @return PriorityClaimService
     */
    public PriorityClaimService getPriorityClaimService() {
        return (PriorityClaimService) context.getBean("priorityClaimService");
    }

    /**
     *
     * @return SequenceService
     */
    public SequenceService getSequenceService() {
        return (SequenceService) context.getBean("sequenceService");
    }

    /**
     *
     * @return country DictionaryService
     */
    public DictionaryService getCountryService() {
        // Country, language and name class lookups share the DictionaryService interface and
        // differ only by bean id.
        return (DictionaryService) context.getBean("countryService");
    }

    /**
     *
     * @return language DictionaryService
     */
    public DictionaryService getLanguageService() {
        return (DictionaryService) context.getBean("languageService");
    }

    /**
     *
     * @return NameClassService
     */
    public DictionaryService getNameClassService() {
        return (DictionaryService) context.getBean("nameClassService");
    }

    /**
     *
     * @return FeatureKeyService
     */
    public FeatureKeyService getFeatureKeyService() {
        return (FeatureKeyService) context.getBean("featureKeyService");
    }

    /**
     *
     * @return QualifierKeyService
     */
    public QualifierKeyService getQualifierKeyService() {
        return (QualifierKeyService) context.getBean("qualifierKeyService");
    }

    /**
     *
     * @return ExportService
     */
    public ExportService getExportService() {
        return (ExportService) context.getBean("exportService");
    }

    /**
     *
     * @return TaxonomyService
     */
    public TaxonomyService getTaxonomyService() {
        return (TaxonomyService) context.getBean("taxonomyService");
    }

    /**
     * Executed backup process.
     *
     * @param backupPath path or name
     * @param compressed whether the backup is compressed.
     * @throws SQLException
     */
    public void backup(String backupPath, boolean compressed) throws SQLException {
        // Backup and restore go through the "h2Starter" bean, cast to H2, rather than through a
        // service.
        H2 h2 = (H2) context.getBean("h2Starter");
        h2.backup(backupPath, compressed);
    }

    /**
     * Execute restore process.
     *
     * @param backupPath path or name
     * @throws SQLException
     */
    public void restore(String backupPath) throws SQLException {
        H2 h2 = (H2) context.getBean("h2Starter");
        h2.restore(backupPath);
    }

}
