/*
 * Builds the application's database-backed object graph once from a single SQLiteDatabase and
 * hands out the resulting services through getters. The constructor wraps the database in four
 * action objects (insert, update, get, delete) and passes that same quadruple to every repository.
 * It then wraps each repository in its service, so all repositories work through one database
 * handle. Some services take more than one repository: ReportDataService also receives the report
 * config repository, and PhotoService reuses the annotation, plan location and custom tag
 * repository instances. Repositories have no getters, so callers reach data only through the
 * services.
 */
package com.fentatix.service;

import android.database.sqlite.SQLiteDatabase;

import com.fentatix.common.logging.repository.LoggingRepository;
import com.fentatix.common.logging.repository.impl.LoggingRepositoryImpl;
import com.fentatix.common.logging.service.LoggingService;
import com.fentatix.photo_editor.service.metadata_creation.coordinator.PhotoMetadataCreationCoordinator;
import com.fentatix.report.custom.repository.config.ReportConfigRepository;
import com.fentatix.report.custom.repository.config.ReportConfigRepositoryImpl;
import com.fentatix.report.custom.repository.data.ReportDataRepository;
import com.fentatix.report.custom.repository.data.ReportDataRepositoryImpl;
import com.fentatix.report.custom.service.config.ReportConfigService;
import com.fentatix.report.custom.service.data.ReportDataService;
import com.fentatix.service.photo.PhotoService;
import com.fentatix.storage.database.repository.AnnotationRepository;
import com.fentatix.storage.database.repository.CloudProviderPathIdRepository;
import com.fentatix.storage.database.repository.CompanyRepository;
import com.fentatix.storage.database.repository.CustomTagRepository;
import com.fentatix.storage.database.repository.PhotoRepository;
import com.fentatix.storage.database.repository.PlanLocationRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.database.repository.action.impl.DeleteImpl;
import com.fentatix.storage.database.repository.action.impl.GetImpl;
import com.fentatix.storage.database.repository.action.impl.InsertImpl;
import com.fentatix.storage.database.repository.action.impl.UpdateImpl;
import com.fentatix.storage.database.repository.impl.AnnotationRepositoryImpl;
import com.fentatix.storage.database.repository.impl.CloudProviderPathIdRepositoryImpl;
import com.fentatix.storage.database.repository.impl.CompanyRepositoryImpl;
import com.fentatix.storage.database.repository.impl.CustomTagRepositoryImpl;
import com.fentatix.storage.database.repository.impl.PhotoRepositoryImpl;
import com.fentatix.storage.database.repository.impl.PlanLocationRepositoryImpl;

/**
 * Container to keep access to all services from the application.
 */

@SuppressWarnings("WeakerAccess")
public class ServiceContainer {

    /**
     * Used only to build the action objects below; no getter exposes it, and nothing here opens or
     * closes it.
     */
    private final SQLiteDatabase database;

    /**
     * Constructed without arguments, so it receives nothing from this container's database wiring.
     */
    private final PhotoMetadataCreationCoordinator photoMetadataCreationCoordinator;

    /**
     * Low-level actions over the one database; every repository built in the constructor receives
     * these same four instances in this order.
     */
    private final Insert insert;
    private final Update update;
    private final Get get;
    private final Delete delete;

    private final LoggingRepository loggingRepository;
    private final LoggingService loggingService;

    private final ReportConfigRepository reportConfigRepository;
    private final ReportConfigService reportConfigService;
    private final ReportDataRepository reportDataRepository;
    private final ReportDataService reportDataService;

    private final AnnotationRepository annotationRepository;
    private final AnnotationService annotationService;

    private final PlanLocationRepository planLocationRepository;
    private final PlanLocationService planLocationService;

    private final CustomTagRepository customTagRepository;
    private final CustomTagService customTagService;

    private final CompanyRepository companyRepository;
    private final CompanyService companyService;

    private final SyncDataService syncDataService;

    private final CloudProviderPathIdRepository pathAndIdRepository;
    private final CloudProviderPathIdService pathAndIdService;

    private final PhotoRepository photoRepository;
    private final PhotoService photoService;

    /**
     * All fields are final and assigned here in dependency order: actions before repositories, and
     * repositories before the services that wrap them. Moving a line above the field it passes,
     * such as photoService above planLocationRepository, would not compile, because a blank final
     * field must be definitely assigned before it is read.
     */
    public ServiceContainer(final SQLiteDatabase database){

        this.database = database;

        photoMetadataCreationCoordinator = new PhotoMetadataCreationCoordinator();

        insert = new InsertImpl(this.database);
        update = new UpdateImpl(this.database);
        get = new GetImpl(this.database);
        delete = new DeleteImpl(this.database);

        // Logging gets its own repository and service built on the same action objects, so log
        // entries go through the same database as the domain data.
        loggingRepository = new LoggingRepositoryImpl(insert, update, get, delete);
        loggingService = new LoggingService(loggingRepository);

        reportConfigRepository = new ReportConfigRepositoryImpl(insert, update, get, delete);
        reportConfigService = new ReportConfigService(reportConfigRepository);
        reportDataRepository = new ReportDataRepositoryImpl(insert, update, get, delete);
        // reportConfigRepository must already be assigned because ReportDataService receives it
        // alongside its own repository; both report services then share that one config repository
        // instance.
        reportDataService = new ReportDataService(reportDataRepository, reportConfigRepository);

        annotationRepository = new AnnotationRepositoryImpl(insert, update, get, delete);
        annotationService = new AnnotationService(annotationRepository);

        planLocationRepository = new PlanLocationRepositoryImpl(insert, update, get, delete);
        planLocationService = new PlanLocationService(planLocationRepository);

        customTagRepository = new CustomTagRepositoryImpl(insert, update, get, delete);
        customTagService = new CustomTagService(customTagRepository);

        companyRepository = new CompanyRepositoryImpl(insert, update, get, delete);
        companyService = new CompanyService(companyRepository);

        // The only service built without a repository; SyncDataService takes no constructor
        // arguments.
        syncDataService = new SyncDataService();

        pathAndIdRepository = new CloudProviderPathIdRepositoryImpl(insert, update, get, delete);
        pathAndIdService = new CloudProviderPathIdService(pathAndIdRepository);

        photoRepository = new PhotoRepositoryImpl(insert, update, get, delete);
        // Built last because it needs four repositories; it gets the very annotation, plan
        // location and custom tag repository instances that their own services wrap.
        photoService = new PhotoService(photoRepository, annotationRepository, planLocationRepository, customTagRepository);

    }

    /**
     * Each getter returns the single instance created in the constructor, so all callers share one
     * service object for the container's lifetime.
     */
    public LoggingService getLogService() {
        return loggingService;
    }

    public ReportConfigService getReportConfigService() {
        return reportConfigService;
    }

    public ReportDataService getReportDataService() {
        return reportDataService;
    }

    public AnnotationService getAnnotationService() {
        return annotationService;
    }

    public CustomTagService getCustomTagService() {
        return customTagService;
    }

    public CompanyService getCompanyService() {
        return companyService;
    }

    public SyncDataService getSyncDataService() {
        return syncDataService;
    }

    public PhotoService getPhotoService() {
        return photoService;
    }

    public PlanLocationService getPlanLocationService() {
        return planLocationService;
    }

    public CloudProviderPathIdService getCloudProviderPathIdService() {
        return pathAndIdService;
    }

    public PhotoMetadataCreationCoordinator getPhotoMetadataCreationCoordinator() {
        return photoMetadataCreationCoordinator;
    }
}
